package com.renrovo.divaandroidlib.services

import android.util.Log
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import java.util.Date

fun ChaptersService.receive(settings: SettingsService) {
    setSettings(settings)

    // In not-spoiled mode the throttle starts at 0, so the first time update at 1000 ms or later
    // triggers. With Long.MAX_VALUE the delta stays negative for any non-negative time, so the
    // trigger never fires.
    mostRecentTime = when{
        isChapterNotSpoiledMode() -> 0
        else -> Long.MAX_VALUE
    }
    Log.d("[ChaptersService]", "spoilerMode: "+ settings.settingData?.behaviour?.spoilerMode)
}

fun ChaptersService.receiveChapterItems(items: List<PlayByPlay>) {
    if (!isFeatureEnabled()) return
    setChapterItems(items)
}

/**
 * Null, non-positive and unchanged durations are ignored.
 */
fun ChaptersService.receiveMediaPlayerDuration(duration: Long?) {
    if (!isFeatureEnabled()) return
    duration?.let {
        if (it <= 0) return
        if (it == mediaPlayerDuration) return
        mediaPlayerDuration = it
    }
}

fun ChaptersService.receiveMediaPlayerTime(absoluteDate: Date, millis: Long) {
    if (!isFeatureEnabled()) return

    val deltaTime = millis - mostRecentTime
    val videoElapsedTime = absoluteDate.time - videoTimeCodeIn.time
    absoluteMediaPlayerTime = videoElapsedTime

    // Triggers at most once per 1000 ms. With the last trigger at 5000, a time of 5800 only
    // re-evaluates and 6000 triggers.
    if (deltaTime >= 1000) {
        mostRecentTime = millis
        onTriggerReceived()
    } else {
        evaluateCurrentChapter()
    }
}

fun ChaptersService.receiveVideoData(oldModel: VideoDataModel?, newModel: VideoDataModel) {
    if (!isFeatureEnabled()) return

    // Stored before the relevance check, so even irrelevant updates replace the model.
    videoData = newModel

    val isModelRelevant = videoDataUpdateContainsRelevantChanges(oldModel, newModel)
    if (!isModelRelevant) return

    // The first model never resets; only a change from a known id does.
    if (oldModel?.videoId != null && newModel.videoId != oldModel.videoId) {
        reset()
    }

    if (oldModel == null || newModel.triminWithOffset != oldModel.triminWithOffset) {
        val triminSanitized = sanitizeTrimIn(newModel.triminWithOffset)
        // Trim-in only moves the playhead forward, never back.
        if (triminSanitized > absoluteMediaPlayerTime) {
            absoluteMediaPlayerTime = triminSanitized
            evaluateCurrentChapter()
        }
    }

    videoData = newModel
}

fun ChaptersService.videoDataUpdateContainsRelevantChanges(oldModel: VideoDataModel?, newModel: VideoDataModel?): Boolean {
    if (oldModel == null) return true
    if (newModel == null) return false

    val hasChangedId = (newModel.videoId != oldModel.videoId)
    val hasChangedDuration = (newModel.duration != oldModel.duration)
    val hasChangedTrimIn = (newModel.trimIn != oldModel.trimIn)
    val hasChangedTrimInWithOffset = (newModel.triminWithOffset != oldModel.triminWithOffset)
    val hasChangedTrimOut = (newModel.trimOut != oldModel.trimOut)
    val hasChangedTcin = (newModel.timeCodeInWithOffset != oldModel.timeCodeInWithOffset)

    return (hasChangedId || hasChangedDuration || hasChangedTrimIn || hasChangedTrimOut || hasChangedTcin || hasChangedTrimInWithOffset)
}
