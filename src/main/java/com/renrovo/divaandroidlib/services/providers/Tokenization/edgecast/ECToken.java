/*
 * Builds the token in one pass: expiry, optional client IP and allowed path are joined with '&'.
 * The HMAC is taken over exactly that text, and its lowercase hex is appended as the last field.
 */
package com.renrovo.divaandroidlib.services.providers.Tokenization.edgecast;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Query-string token for the Edgecast CDN: "ec_expire=…&ec_clientip=…&ec_url_allow=…&ec_hash=…",
 * hashed with HMAC-SHA256 keyed by the secret.
 */
public class ECToken {

    public String generateToken(String path, long startTime, String secret, int window, String ip) {
        // Expiry is start time plus window; for example, 1000 + 300 gives ec_expire=1300.
        StringBuilder token = new StringBuilder("ec_expire=").append(startTime + window);
        // A null or empty ip leaves this field out of both the token and the hash.
        if (ip != null && !ip.isEmpty()) token.append("&ec_clientip=").append(ip);
        token.append("&ec_url_allow=").append(path);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((secret == null || secret.isEmpty() ? " " : secret).getBytes("UTF-8"), "HmacSHA256"));
            byte[] digest = mac.doFinal(token.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            // The hash field is appended after hashing, so it does not cover itself.
            return token.append("&ec_hash=").append(hex).toString();
        } catch (Exception e) {
            // Any failure, such as an unavailable algorithm, surfaces as an unchecked
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
