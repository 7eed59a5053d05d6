package com.renrovo.divaandroidlib.services.providers.StringResolverSignature;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypted sections of a settings document: an element written
 * {@code <name encrypted="true">base64</name>} holds its inner XML encrypted with AES-128/CBC/PKCS5,
 * keyed with the shared key's salt and IV (GeneratorKeys). checkDecryptedSection returns the
 * document with every such section replaced by its plain inner XML, or null when one cannot be
 * decrypted.
 */
public class EncryptionSection {

    private static final Pattern SECTION = Pattern.compile(
            "<([A-Za-z0-9_]+)([^>]*?)\\s+encrypted=\"true\"([^>]*)>([^<]*)</\\1>", Pattern.CASE_INSENSITIVE);

    public String checkDecryptedSection(String xml, String sharedKey) {
        if (xml == null) return null;
        GeneratorKeys keys = new GeneratorKeys();
        String key = sharedKey == null ? "" : sharedKey;
        Matcher matcher = SECTION.matcher(xml);
        StringBuffer out = new StringBuffer();
        try {
            while (matcher.find()) {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keys.byteSalt(key), "AES"),
                        new IvParameterSpec(keys.byteInitialVector(key)));
                byte[] plain = cipher.doFinal(Base64.decode(matcher.group(4).trim(), Base64.DEFAULT));
                String section = "<" + matcher.group(1) + matcher.group(2) + matcher.group(3) + ">"
                        + new String(plain, Charset.forName("UTF-8")) + "</" + matcher.group(1) + ">";
                matcher.appendReplacement(out, Matcher.quoteReplacement(section));
            }
        } catch (Exception e) {
            return null;
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
