/*
 * Holds a string value that toString returns, and offers hex encoding of bytes and a key length
 * check.
 */
package app.api;

public class CryptoUtil {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public String value;

    public CryptoUtil(String key, String msg, String mode) {
        value = msg;
    }

    public static String toHex(byte[] bytes) {
        int v;
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns signed bytes into 0–255, so 0x3C gives digits 3 and C, and
            // -1 gives FF rather than a negative array index.
            v = bytes[i] & 0xFF;
            hexChars[i * 2] = HEX_DIGITS[v >>> 4];
            hexChars[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    // Accepts keys of 16, 24 or 32 characters
    public static boolean isValidKeyLength(String key) {
        return key.length() == 16 || key.length() == 24 || key.length() == 32;
    }

    @Override
    public String toString() {
        return value;
    }
}
