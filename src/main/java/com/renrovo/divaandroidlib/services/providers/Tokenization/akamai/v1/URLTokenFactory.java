package com.renrovo.divaandroidlib.services.providers.Tokenization.akamai.v1;

import java.security.MessageDigest;

/**
 * First-generation URL token: the path gets "qsp=&lt;expiry&gt;_&lt;hash&gt;", where the hash is
 * MD5 over secret, path, IP and expiry (start time + window, in seconds).
 */
public class URLTokenFactory {

    public String generateURL(String path, String queryStringParameter, int window, String secret, String ip, long startTime) {
        long expiry = startTime + window;
        String hash = md5Hex(secret + path + (ip == null ? "" : ip) + expiry);
        String separator = path.contains("?") ? "&" : "?";
        return path + separator + queryStringParameter + "=" + expiry + "_" + hash;
    }

    private static String md5Hex(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
