/*
 * getSHA hashes the UTF-8 bytes of a string with SHA-256, and toHexString turns the 32-byte digest
 * into text. Callers chain the two and must handle the checked NoSuchAlgorithmException from
 * getSHA.
 */
package com.prisavan;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The transaction checksum: SHA-256 of the input, written as 64 lower-case hex digits.
 */
public class GFG {

    public static byte[] getSHA(String input) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        return digest.digest(input.getBytes(StandardCharsets.UTF_8));
    }

    public static String toHexString(byte[] hash) {
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            // b & 0xff turns the signed byte into 0..255, so byte -1 prints as "ff". %02x pads
            // single digits, so 10 becomes "0a".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
