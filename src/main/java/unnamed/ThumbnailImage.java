package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An image read from a response that keeps its encoded bytes (to be stored or saved).
 */
public final class ThumbnailImage extends Image {
    private final byte[] encoded;
    String url;

    private ThumbnailImage(byte[] encoded) {
        super(null);
        this.encoded = encoded;
    }

    /**
     * Reads the whole stream; prepare() then decodes it.
     */
    public static ThumbnailImage fromStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return new ThumbnailImage(out.toByteArray());
    }

    public void prepare() {
        if (image == null) {
            image = javax.microedition.lcdui.Image.createImage(encoded, 0, encoded.length);
        }
    }

    public byte[] getEncoded() {
        return encoded;
    }

    public byte[] getBytes() {
        return getEncoded();
    }

    /**
     * The address the image was read from.
     */
    public String getUrl() {
        return url;
    }
}
