package com.renrovo.divaandroidlib.utils.exo_extension

import android.net.Uri
import com.renrovo.android.exoplayer2.source.dash.manifest.DashManifest
import com.renrovo.android.exoplayer2.source.dash.manifest.DashManifestParser
import java.io.ByteArrayInputStream
import java.io.InputStream

/**
 * DASH manifest parser that also reports the DRM license URL written in the manifest
 * (a licenseUrl attribute or a Laurl element of its ContentProtection), so the player can use it
 * when the video data names none.
 */
class DeltaDashManifestParser(private val listener: OnManifestParsedListener) : DashManifestParser() {

    override fun parse(uri: Uri, inputStream: InputStream): DashManifest {
        val bytes = inputStream.readBytes()
        val text = String(bytes, Charsets.UTF_8)
        val licenseUrl = LICENSE_ATTRIBUTE.find(text)?.groupValues?.get(1)
                ?: LICENSE_ELEMENT.find(text)?.groupValues?.get(1)?.trim()
        listener.onManifestParsed(licenseUrl?.replace("&amp;", "&"))
        return super.parse(uri, ByteArrayInputStream(bytes))
    }

    companion object {
        private val LICENSE_ATTRIBUTE = Regex("licenseUrl\\s*=\\s*\"([^\"]+)\"", RegexOption.IGNORE_CASE)
        private val LICENSE_ELEMENT = Regex("<(?:\\w+:)?laurl[^>]*>([^<]+)</", RegexOption.IGNORE_CASE)
    }
}
