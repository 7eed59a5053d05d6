/*
 * Derives fixed-length key material from the SHA-256 digest of a key string. Each public accessor
 * rehashes its argument, which stores the raw 32-byte digest in hash and its 64-character
 * lowercase hex form in keyHashed, and then returns one slice: bytes 0–16, 16–32 or 0–20, or hex
 * characters 0–32, 32–64 or 0–40. Both fields are shared instance state, so every call overwrites
 * what the previous call left there.
 */
package com.renrovo.divaandroidlib.services.providers.StringResolverSignature;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

public class GeneratorKeys {

    String keyHashed = "";     // HASH Key

    private String hashMasterKey(String key) {

        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            hash = digest.digest(key.getBytes("UTF-8"));

            // %064x left-pads with zeros so the hex string is always 64 characters, and signum 1
            // makes BigInteger treat the digest as an unsigned number, so a leading 0x00 byte
            // still appears as "00".
            keyHashed = String.format("%064x", new BigInteger(1, hash));
            result = keyHashed;
        }
        catch (Exception e) {
            // Any failure, such as an unsupported encoding, is turned into an unchecked exception
            // with no message or cause.
            throw new RuntimeException();
        }

        return result;
    }

    byte[] hash;
    public byte[] byteSalt( final String key) {

        byte[] result = null;
        if (key != null) {
            hashMasterKey(key);
            result = Arrays.copyOfRange(hash, 0, 16);
        }
        return result;
    }

    public byte[] byteInitialVector(final String key) {

        byte[] result = null;
        if (key != null) {
            hashMasterKey(key);
            result = Arrays.copyOfRange(hash, 16, 32);
        }

        return result;
    }

    public byte[] byteKeySignature(final String key) {

        byte[] result = null;
        if (key != null) {
            hashMasterKey(key);
            result = Arrays.copyOfRange(hash, 0, 20);
        }

        return result;
    }

    public String hexSalt(final String key) {
        // With a null key the hex result is whatever the last hash left in keyHashed, or "" if
        // nothing has been hashed yet.
        String result = keyHashed;

        if (key != null) {
            hashMasterKey(key);
            result = keyHashed.substring(0, 32);
        }

        return result;
    }

    public String hexInitialVector(final String key) {
        String result = keyHashed;

        if (key != null) {
            hashMasterKey(key);
            result = keyHashed.substring(32, 64);
        }

        return result;
    }

    public String hexKeySignature(final String key) {
        String result = keyHashed;

        if (key != null) {
            hashMasterKey(key);
            result = keyHashed.substring(0, 40);
        }

        return result;
    }

    public byte[] hexStringToByteArray(String s) {

        int len = s.length();

        byte[] data = new byte[len / 2];

        for (int i = 0; i < len; i += 2)
        {
            // Each pair of hex digits becomes one byte, so the input must have an even length. For
            // example, "a3" gives (10 << 4) + 3 = 163, which the cast stores as -93.
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }

        return data;
    }
}
