package com.renrovo.divaandroidlib.models

/** One DRM entry of a video source; type is "widevine" or "aes". */
data class VideoSourceDrm(
        val type: String,
        val authType: String,
        val contentKeyData: String,
        val licenseUrl: String
)
