package com.renrovo.divaandroidlib.services.providers.Tokenization.akamai.v2

import java.net.URLEncoder
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * URL token of the form "ip=…~st=…~exp=…~acl=…~hmac=…" (fields without a value are left out),
 * signed with HMAC-SHA256 keyed by the hex key (or its bytes when it is no hex), and appended to
 * the path as the query parameter queryStringParameter.
 */
object D3AkamaiTokenGenerator {

    @JvmStatic
    fun generateToken(path: String, queryStringParameter: String, config: D3AkamaiTokenConfig): String {
        val acl = if (config.earlyURLEncoding) URLEncoder.encode(config.acl, "UTF-8") else config.acl
        val fields = mutableListOf<String>()
        if (config.IP.isNotEmpty()) fields += "ip=${config.IP}"
        if (config.startTime > 0) fields += "st=${config.startTime}"
        fields += "exp=${config.startTime + config.window}"
        fields += "acl=$acl"
        val token = fields.joinToString("~")
        val hmac = hmacHex(config.key, token)
        val separator = if (path.contains("?")) "&" else "?"
        return "$path$separator$queryStringParameter=$token~hmac=$hmac"
    }

    private fun hmacHex(key: String, content: String): String {
        val keyBytes = if (key.isNotEmpty() && key.length % 2 == 0 && key.all { Character.digit(it, 16) >= 0 })
            key.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        else key.toByteArray()
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(if (keyBytes.isEmpty()) ByteArray(1) else keyBytes, "HmacSHA256"))
        return mac.doFinal(content.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
