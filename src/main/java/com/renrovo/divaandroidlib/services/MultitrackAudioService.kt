/*
 * Tracks which audio tracks of the current video are enabled, whether the user may choose among
 * them, and which track name to prefer, and keeps the user's choice in shared preferences under
 * one key. Settings and video data arrive through receiveSettings and receiveVideoData, and each
 * of them recomputes availability from the settings flag and the count of enabled tracks. Video
 * data also recomputes the preferred name. Each of the three observable properties fires its event
 * only when the new value differs from the old one. A choice saved with setUserSelection
 * recomputes preferredTrackName at once.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.models.AudioTrack
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoModel
import kotlin.properties.Delegates

class MultitrackAudioService(val preferences: PreferencesService, initialSelection: String?) : DivaService {

    override var disposables: List<Disposable> = listOf()

    val selectionAvailableChange = Event<Boolean>()
    var selectionAvailable: Boolean by Delegates.observable(false) {
        _ , old, new ->  if (old != new) { selectionAvailableChange.trigger(new) }
    }

    val enabledTracksChange = Event<List<AudioTrack>>()
    var enabledTracks: List<AudioTrack> by Delegates.observable(listOf()) {
        _ , old, new ->  if (old != new) { enabledTracksChange.trigger(new) }
    }
        private  set

    val preferredTrackNameChange = Event<String>()
    var preferredTrackName: String by Delegates.observable("") {
        _ , old, new ->  if (old != new) { preferredTrackNameChange.trigger(new) }
    }
        private  set

    private var userSelection: String = ""
    private var settings: SettingsVideoModel? = null
    private var videodata: VideoDataModel? = null

    init {
        // A choice already stored from an earlier session wins over initialSelection. A null or
        // empty initialSelection stores nothing, because setUserSelection ignores a value equal to
        // the empty starting field.
        if (getUserSelection() == "") {
            setUserSelection(initialSelection ?: "")
        }
    }

    override fun dispose() {

        super.dispose()

        // Clearing the list before the events are disposed below still fires enabledTracksChange
        // to current listeners if the list was not empty.
        enabledTracks = listOf()
        settings = null

        listOf(selectionAvailableChange, enabledTracksChange, preferredTrackNameChange).map { it.dispose() }

        videodata = null

    }

    // user selection management ---------------------------------------------------------------------

    fun getUserSelection(): String {
        return preferences.sharedPreferences.getString("preferredAudioTrackName", "") ?: ""
    }

    fun preferredTrackNameCheck(): String {

        val defaultAudioTrack = videodata?.getPreferredAudioTrack()?.value ?: ""

        if (!selectionAvailable) {
            return defaultAudioTrack
        }

        val preferred = enabledTracks.firstOrNull({ it.value == getUserSelection() })?.value

        // Falls back to the video's default when the stored choice matches no enabled track or is
        // empty. For example, with enabled tracks "en" and "de", stored "fr" and default "en", the
        // result is "en". If the default is also empty, the result is "".
        return sequenceOf<String?>(preferred, defaultAudioTrack).filterNotNull().filter{ !it.isEmpty() }.firstOrNull() ?: ""

    }

    // receive message info

    fun receiveSettings(settings: SettingsVideoModel) {
        this.settings = settings;
        selectionAvailable = selectionAvailableCheck()
    }

    fun receiveVideoData(model: VideoDataModel?, new: VideoDataModel) {
        this.videodata = new;
        enabledTracks = new.audioTracks.filter { it.enabled }
        selectionAvailable = selectionAvailableCheck()
        preferredTrackName = preferredTrackNameCheck()
    }

    // update info

    fun selectionAvailableCheck(): Boolean {

        val settings = this.settings

        if (settings == null) {
            return false
        }

        if (!settings.userAudioSelection) {
            return false
        }

        // With exactly one enabled track there is nothing to choose, so this returns false even
        // when settings allow selection.
        return enabledTracks.size > 1

    }

    // listen user selection change

    fun setUserSelection(value: String) {

        if (value == userSelection) {
            return
        }

        userSelection = value

        val editor = preferences.sharedPreferences.edit()
        editor.putString("preferredAudioTrackName", userSelection)
        editor.apply()

        preferredTrackName = preferredTrackNameCheck()

    }

}
