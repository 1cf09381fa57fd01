package com.prisavan.aes;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) for the transaction record, and Base64 for the PID data. The key and
 * IV are this build's settings (System properties "aeps.aesKey" and "aeps.aesIv", 16 characters
 * each); the provider's values are not known, so the defaults are development values.
 */
public class CryptoHandler {

    public static String encrypt(String plainText) {
        try {
            String key = System.getProperty("aeps.aesKey", "aeps-dev-key-016");
            String iv = System.getProperty("aeps.aesIv", "aeps-dev-iv-0016");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String myBase64encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
