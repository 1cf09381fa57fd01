// Part of the app's server stand-in (see AppServer): the AES envelope the app speaks
// (app.api.AppUtils.encrypt/decrypt): Base64(IV + AES/CBC/PKCS5(UTF-8 text)), the IV being 16
// ASCII hex characters, the key the UTF-8 bytes of AppConfig.encryptionKey.
package server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.listeners.AppConfig;

final class Crypto {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private Crypto() { }

    static String encrypt(String text) {
        try {
            byte[] iv = new byte[16];
            for (int i = 0; i < iv.length; i++) {
                iv[i] = (byte) HEX[RANDOM.nextInt(16)];
            }
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] all = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, all, iv.length, sealed.length);
            return Base64.getEncoder().encodeToString(all);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text, or null when the input is not this key's envelope. */
    static String decrypt(String data) {
        if (data == null) {
            return null;
        }
        try {
            // The app's Base64.DEFAULT breaks lines, so the MIME decoder (it skips them) is used.
            byte[] all = Base64.getMimeDecoder().decode(data);
            if (all.length < 32) {
                return null;
            }
            byte[] plain = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(all, 16)).doFinal(all, 16, all.length - 16);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, byte[] iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(AppConfig.encryptionKey.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        return c;
    }
}
