/*
 * Holds an image as one byte per pixel, each byte an index into an ARGB palette, and expands
 * pixels through the palette only when they are drawn, copied or converted. Indices are stored row
 * by row, so pixel (x, y) is at x + y * width, and each byte is read as 0 to 255. The image cannot
 * be drawn on or rotated. Cropping and scaling produce new instances that share the palette array,
 * and opacity is fixed once in the constructor from the palette.
 */
package unnamed;

public class IndexedImage extends Image {

    private int width;
    private int height;
    /**
     * Row-major palette indices, width * height of them. They are read with & 0xFF, so byte -1
     * means palette entry 255.
     */
    byte[] pixelIndices;
    int[] palette;

    /**
     * Shared by every instance to hold three expanded rows for paint. It only ever grows, to three
     * times the widest image painted so far.
     */
    static int[] rowBuffer;

    public IndexedImage(final int width, final int height, final int[] palette, final byte[] indices) {
        super(null);

        this.width = width;
        this.height = height;
        this.palette = palette;
        this.pixelIndices = indices;

        // The image is opaque only if every palette entry has alpha 0xFF. One entry below that
        // makes it translucent, and a null palette also counts as not opaque.
        if (this.palette != null) {
            for (int i = 0; i < this.palette.length; ++i) {
                if ((this.palette[i] & 0xff000000) != 0xff000000) {
                    this.setOpaque(false);
                    return;
                }
            }
            this.setOpaque(true);
        } else {
            this.setOpaque(false);
        }
    }

    @Override
    public final Image getSubimage(final int x, final int y, final int w, final int h, final boolean processAlpha) {
        // Copies the indices of the w by h rectangle at (x, y) into a new array. With image width
        // 10 and a 3-wide crop at (2, 4), i = 5 is row 1, column 2, read from source index 2 + 2 +
        // 5 * 10 = 54.
        final byte[] dstPixels = new byte[w * h];
        for (int i = 0; i < dstPixels.length; ++i) {
            final int localY = i / w;
            final int srcIndex = x + (i % w) + (y + localY) * this.width;
            dstPixels[i] = this.pixelIndices[srcIndex];
        }
        return new IndexedImage(w, h, this.palette, dstPixels);
    }

    @Override
    public final Image rotate(final int angle) {
        throw new RuntimeException("The rotate method is not supported by indexed images at the moment");
    }

    @Override
    public final Graphics getGraphics() {
        throw new RuntimeException("Indexed image objects are immutable");
    }

    /**
     * Writes a width by height block starting at (x, y) into array at offset. Output rows are
     * packed at the requested width, while pos advances one full image row per line.
     */
    final void getRGB(final int[] array, final int offset, int x, int y, final int width, final int height) {
        for (int pos = y * this.width + x, j = 0; j < height; ++j) {
            final int yOffset = j * width;
            for (int i = 0; i < width; ++i) {
                final int index = pos + i;
                array[offset + yOffset + i] = this.palette[this.pixelIndices[index] & 0xFF];
            }
            pos += this.width;
        }
    }

    @Override
    protected void paint(final Graphics g, final Object base, final int x, final int y) {
        // Draws only the rows inside the vertical clip, expanding three rows at a time into the
        // shared buffer and passing them to drawRGB with alpha processing on. With y = 40, clipY
        // 50 and clip height 20, rows 10 to 29 are covered; the last batch starts at row 28 and
        // takes three rows.
        if (IndexedImage.rowBuffer == null || IndexedImage.rowBuffer.length < this.width * 3) {
            IndexedImage.rowBuffer = new int[this.width * 3];
        }
        final int clipY = g.getClipY();
        final int clipH = clipY + g.getClipHeight();
        int startRow = 0;
        int endRow = this.height;
        if (clipY > y) {
            startRow = clipY - y;
        }
        if (clipH < y + this.height) {
            endRow = clipH - y;
        }
        for (int j = startRow; j < endRow; j += 3) {
            final int pos = j * this.width;
            final int rowCount = Math.min(3, this.height - j);
            for (int i = this.width * rowCount, l = 0; l < i; ++l) {
                IndexedImage.rowBuffer[l] = this.palette[this.pixelIndices[l + pos] & 0xFF];
            }
            g.drawRGB(IndexedImage.rowBuffer, 0, x, y + j, this.width, rowCount, true);
        }
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public void setSize(final int width, final int height) {
        // The scaled indices are computed while width and height still hold the old size, because
        // scaleBytes reads them to work out its steps. The palette is kept.
        this.pixelIndices = ((IndexedImage)this.scaled(width, height)).pixelIndices;
        this.width = width;
        this.height = height;
    }

    public Image scaled(final int w, final int h) {
        // At the same size this returns the instance itself, not a copy; otherwise a new image is
        // built and handed to cacheScaled.
        if (this.width == w && this.height == h) {
            return this;
        }
        final Dimension size = new Dimension(w, h);
        this.lookupScaled(size);
        final IndexedImage i = new IndexedImage(w, h, this.palette, this.scaleBytes(this.pixelIndices, w, h));
        this.cacheScaled(size, i);
        return i;
    }

    final byte[] scaleBytes(final byte[] data, final int w, final int h) {
        if (this.width == w && this.height == h) {
            return data;
        }
        final byte[] scaledBytes = new byte[w * h];
        // These are 16.16 fixed-point steps; stepY holds the vertical step and stepX the
        // horizontal one. Scaling width 100 to 50 gives stepX = 131072, so the sample moves two
        // columns per step.
        final int stepY = (this.height << 16) / h;
        final int stepX = (this.width << 16) / w;
        // Starting at half a step samples the centre of each source cell; in the example srcX starts
        // at 65536, which is column 1.
        int srcX = stepX / 2;
        int srcY = stepY / 2;
        // Nearest-neighbour sampling, one output column at a time. srcY goes back to half a step
        // at the start of each column.
        for (int x = 0; x < w; ++x) {
            int srcColumn = srcX >> 16;
            for (int y = 0; y < h; ++y) {
                final int srcRow = srcY >> 16;
                final int destIdx = x + y * w;
                final int srcIdx = srcColumn + srcRow * this.width;
                // A sample outside either array is skipped, which leaves that output byte at 0,
                // meaning palette entry 0.
                if (destIdx >= 0 && destIdx < scaledBytes.length && srcIdx >= 0 && srcIdx < data.length) {
                    scaledBytes[destIdx] = data[srcIdx];
                }
                srcY += stepY;
            }
            srcY = stepY / 2;
            srcX += stepX;
        }
        return scaledBytes;
    }

    /**
     * Expands every pixel through the palette into a new ARGB array in the same row-major order.
     */
    final int[] toIntArray() {
        final int[] rgb = new int[this.width * this.height];
        for (int i = 0; i < rgb.length; ++i) {
            final int paletteIdx = this.pixelIndices[i] & 0xFF;
            rgb[i] = this.palette[paletteIdx];
        }
        return rgb;
    }
}
