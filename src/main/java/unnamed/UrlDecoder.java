package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * URL (form) encoding over UTF-8: %XX escapes, '+' for a space.
 */
public final class UrlDecoder {

    /**
     * "a+b%2Fc" gives "a b/c". A '%' without two characters after it stays as it is; one followed
     * by two non-hex characters throws NumberFormatException.
     */
    public static String decode(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int n = s.length();
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < n) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 3;
            } else if (c == '+') {
                bytes.write(' ');
                i++;
            } else {
                int j = i + 1;
                while (j < n && s.charAt(j) != '%' && s.charAt(j) != '+') {
                    j++;
                }
                byte[] b = utf8(s.substring(i, j));
                bytes.write(b, 0, b.length);
                i = j;
            }
        }
        try {
            return new String(bytes.toByteArray(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /** Letters, digits and "-_.*" stay, a space becomes '+', every other byte %XX. */
    public static String encode(String s) {
        byte[] b = utf8(s);
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            int c = b[i] & 0xff;
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || "-_.*".indexOf(c) >= 0) {
                out.append((char) c);
            } else if (c == ' ') {
                out.append('+');
            } else {
                out.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
            }
        }
        return out.toString();
    }

    private static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.toString());
        }
    }
}
