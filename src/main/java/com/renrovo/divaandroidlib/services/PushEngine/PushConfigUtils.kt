/*
 * Builds sentinel and full URLs for a push collection from its config. Host and base path come
 * from the config root, or from the configuration URL when the root has no host. They are followed
 * by the subject's configured path, the lowercased path type, the scope cut into segments and a
 * file name. join collapses empty and doubled slashes, scopeSplit cuts the scope into fixed-length
 * pieces and params builds the query string.
 */
package com.renrovo.divaandroidlib.services.PushEngine

import com.renrovo.divaandroidlib.Commons

import java.net.URL
import java.util.Date

import kotlin.math.min

object PushConfigUtils {

    enum class PathType { FULL, SENTINEL }

    fun computeUrl(
        subject: String,
        scopeName: String,
        pathType: PathType,
        config: PushConfig,
        configurationUrl: String,
        g: String
    ): String {
        var baseHost = host(config.root)
        var basePath = path(config.root)
        // A root without a host is resolved against the configuration URL
        if (baseHost == null) {
            baseHost = host(configurationUrl)
            basePath =
                if (config.root.startsWith("/")) config.root
                else join(dirname(path(configurationUrl)), config.root)
        }
        val subjectPath = Commons.Maps.getStringCaseInsensitive(subject, config.paths)
        val pathTypeStr = pathType.toString().toLowerCase()
        // The timestamp is added only for full requests when cache is true, so each such URL
        // differs.
        val cachePath = if (config.cache && pathType == PathType.FULL) "ign=${Date().time}" else ""
        val scopePath = scopeSplit(scopeName, config.scopeSplitPattern).joinToString("/")
        val url =
            if (pathType == PathType.FULL) "${baseHost}/${join(
                basePath,
                subjectPath, pathTypeStr, scopePath,
                "${subject}_${pathTypeStr.capitalize()}.json${params("v=${g}", cachePath)}"
            )}"
            else "${baseHost}/${join(
                basePath,
                subjectPath, pathTypeStr, scopePath,
                "${subject}_${pathTypeStr.capitalize()}.json${params(cachePath)}"
            )}"
        return url
    }

    fun host(configUrl: String): String? {
        return try {
            val url = URL(configUrl)
            // URL.port is -1 when no port is written, so the protocol's default port is left out.
            val port = if (url.port != -1) ":${url.port}" else ""
            return "${url.protocol}://${url.host}${port}"
        } catch (e: Exception) {
            null
        }
    }

    fun path(configUrl: String): String? {
        return try {
            URL(configUrl).path
        } catch (e: Exception) {
            null
        }
    }

    fun dirname(s: String?): String? {
        if (s == null) return null
        // Drops the last segment, so /a/b/config.json becomes /a/b.
        return s.split("/").dropLast(1).joinToString("/")
    }

    fun join(vararg items: String?): String {
        // Null items are skipped, and splitting on slashes and dropping empty parts removes
        // leading, trailing and doubled slashes, so the result never starts with a slash.
        return items
            .mapNotNull { it }
            .flatMap{it.split("/")}
            .filter { it.isNotEmpty() }
            .joinToString("/")
    }

    fun scopeSplit(scope: String, pattern: String): List<String> {
        // Pattern parts that are not integers are skipped; with none left, the whole scope stays
        // one segment.
        val chunks = pattern.split("-").mapNotNull { it.toIntOrNull() }
        val scopeSegments = mutableListOf<String>()
        var pendingScope = scope
        for (chunk in chunks) {
            val chunkLength = min(chunk, pendingScope.length)
            val segment = pendingScope.substring(0, chunkLength)
            scopeSegments.add(segment)
            // substringAfter cuts at the first occurrence of segment, which is the prefix just
            // taken; an empty segment leaves pendingScope unchanged.
            pendingScope = pendingScope.substringAfter(segment)
        }
        // The remainder after all chunks becomes the last segment, and empty pieces are dropped,
        // so a scope shorter than the pattern yields fewer segments.
        scopeSegments.add(pendingScope)
        return scopeSegments.filter{it.isNotEmpty()}
    }

    fun params(vararg query: String): String {
        val q = query.filter{ it.isNotEmpty() }
        if (q.isEmpty()) return ""
        return "?${q.joinToString("&")}"
    }
}
