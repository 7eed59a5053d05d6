/*
 * Decides whether closed captions are enabled and which caption track is selected. Settings and
 * video capabilities set the enabled flag, and the preferred track name comes from
 * SharedPreferences. receiveSettings, receiveVideoData and the preference setter each re-run the
 * selection. Listeners hear of changes through enabledChange and ccTrackSelectedChange.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoModel
import kotlin.properties.Delegates

class CCTrackSelectionService(
        val preferences: PreferencesService,
        defaultCCTrackPreference: String? = null
) : DivaService {

    override var disposables: List<Disposable> = emptyList()

    var enabled = false
        private set
    val enabledChange = Event<Boolean>()
    private var cachedCcTrackPreferred: String? = null
    val ccTrackSelectedChange = Event<String>()
    /**
     * The observer fires ccTrackSelectedChange only when the value actually changes.
     */
    var ccTrackSelected: String by Delegates.observable("") { _, oldValue, newValue ->
        if(oldValue != newValue){
            ccTrackSelectedChange.trigger(newValue)
        }
    }
        private set

    private var settings: SettingsVideoModel? = null
    private var videodata: VideoDataModel? = null

    /**
     * With no stored preference, the current selection is left as it is. Otherwise the preference
     * is selected when captions are enabled, and the empty string is selected when they are not.
     */
    fun ccTrackSelectedUpdate() {
        val ccTrackPreferred = ccTrackPreferred

        if (ccTrackPreferred != null) {
            if (enabled) {
                ccTrackSelected = ccTrackPreferred
            } else {
                ccTrackSelected = ""
            }
        }
    }

    override fun dispose() {
        super.dispose()
        ccTrackSelectedChange.dispose()
        enabledChange.dispose()
    }

    fun enabledUpdate() {
        // Missing video data or capabilities count as allowing captions, so only an explicit false
        // in cc blocks them. Settings must also have captions enabled.
        val ccByCapabilities: Boolean = videodata?.capabilities?.cc ?: true
        enabled = settings?.isClosedCaptionEnabled == true && ccByCapabilities
        enabledChange.trigger(enabled)
    }

    fun receiveSettings(settings: SettingsVideoModel) {
        this.settings = settings
        // The enabled flag is updated first, so the selection step sees the new value.
        enabledUpdate()
        ccTrackSelectedUpdate()
    }

    fun receiveVideoData(previous: VideoDataModel?, new: VideoDataModel) {
        videodata = new

        if (previous?.capabilities != new.capabilities) {
            enabledUpdate()
        }

        ccTrackSelectedUpdate()
    }

    /**
     * The getter reads storage on every access, while the setter compares against a cached copy
     * and skips writes that repeat it. Editor.apply() persists asynchronously.
     */
    var ccTrackPreferred: String?
        get() {
            return preferences.sharedPreferences.getString("preferredClosedCaptionTrackName", null)
        }
        set(newValue) {
            if (newValue == cachedCcTrackPreferred) {
                return
            }
            cachedCcTrackPreferred = newValue

            val editor = preferences.sharedPreferences.edit()
            editor.putString("preferredClosedCaptionTrackName", cachedCcTrackPreferred).apply()

            ccTrackSelectedUpdate()
        }

    /**
     * The cache is seeded from storage first. A non-empty default is then written only when
     * nothing is stored, and that write also runs ccTrackSelectedUpdate before any settings have
     * arrived.
     */
    init {
        cachedCcTrackPreferred = preferences.sharedPreferences.getString("preferredClosedCaptionTrackName", null)

        if (this.ccTrackPreferred == null && !defaultCCTrackPreference.isNullOrEmpty()) {
            this.ccTrackPreferred = defaultCCTrackPreference
        }
    }
}
