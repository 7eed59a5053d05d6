package com.renrovo.divaandroidlib.services.providers.StringResolverSignature;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signatures of settings documents and entitlement messages: HMAC-SHA256, written as upper-case
 * hex. A settings document is signed by a {@code <signature>value</signature>} child of its root,
 * computed over the document with that element removed, keyed with the shared key's signature key
 * (GeneratorKeys.byteKeySignature). A document without a signature element is accepted.
 */
public class SignatureCheck {

    private static final Pattern SIGNATURE = Pattern.compile("<signature>\\s*([0-9A-Fa-f]*)\\s*</signature>", Pattern.CASE_INSENSITIVE);

    public boolean checkSignature(String xml, String sharedKey) {
        if (xml == null) return false;
        Matcher matcher = SIGNATURE.matcher(xml);
        if (!matcher.find()) return true;
        String signature = matcher.group(1);
        String content = xml.substring(0, matcher.start()) + xml.substring(matcher.end());
        byte[] key = new GeneratorKeys().byteKeySignature(sharedKey == null ? "" : sharedKey);
        return encodeContentWithHexUp(key, content).equalsIgnoreCase(signature);
    }

    /** HMAC-SHA256 of content (UTF-8) with key, as upper-case hex. */
    public String encodeContentWithHexUp(byte[] key, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, "HmacSHA256"));
            byte[] digest = mac.doFinal(content.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
