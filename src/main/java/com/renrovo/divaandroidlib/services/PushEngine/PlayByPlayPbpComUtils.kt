/*
 * Decides whether a play-by-play item of type COM or PBP has video on any platform the caller
 * lists, comparing platform names case-insensitively by set intersection. Null items, items of
 * other types and bodies with a null or empty videoRef always yield false.
 */
package com.renrovo.divaandroidlib.services.PushEngine

class PlayByPlayPbpComUtils {
    companion object {

        fun bodyFromItem(item: PlayByPlay): PlayByPlayBodyPbpCom? {
            // The item must both have a listed type and carry a PlayByPlayBodyPbpCom body; a
            // matching type with another body class still returns null.
            return if (listOf(PlayByPlayItemType.COM, PlayByPlayItemType.PBP).contains(item.type)) (item.body as? PlayByPlayBodyPbpCom) else null
        }

        fun isMulticam(play: PlayByPlay?, videoPlatformsPriority: List<String>): Boolean {
            if (play == null) return false
            val body = bodyFromItem(play) ?: return false
            // isEmpty() != false is true both when videoRef is null and when it is empty, so only
            // a non-empty reference reaches the platform check.
            if (body.videoRef?.isEmpty() != false) return false
            val videoRefPlatforms = body.videoRefPlatforms ?: emptyList()
            return videoPlatformsPriority
                .map { it.toUpperCase() }
                .intersect(videoRefPlatforms.map { it.toUpperCase() })
                .isNotEmpty()
        }

        fun isMulticam360(play: PlayByPlay?, videoPlatformsPriority: List<String>): Boolean {
            if (play == null) return false
            val body = bodyFromItem(play) ?: return false
            if (body.videoRef?.isEmpty() != false) return false
            val video360Platforms = body.video360Platforms ?: emptyList()
            return videoPlatformsPriority
                .map { it.toUpperCase() }
                .intersect(video360Platforms.map { it.toUpperCase() })
                .isNotEmpty()
        }

        fun isMulticam360(body: PlayByPlayBodyPbpCom?, videoPlatformsPriority: List<String>): Boolean {
            if (body == null || body.videoRef?.isEmpty() != false) return false
            val video360Platforms = body.video360Platforms ?: emptyList()
            return videoPlatformsPriority
                .map { it.toUpperCase() }
                .intersect(video360Platforms.map { it.toUpperCase() })
                .isNotEmpty()
        }
    }
}
