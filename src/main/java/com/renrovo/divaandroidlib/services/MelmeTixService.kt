/*
 * Drives an engagement SDK content session from player state. Callers assign input, whose observer
 * sets the private enabled flag and the public visible flag, and pauses or resumes the session
 * when the background state changes. Turning enabled on builds an SDK and a session, and turning
 * it off closes the session. The session reads playback time through mediaPlayerTimeEpochGetter,
 * and dispose disables the service before freeing its events.
 */
package com.renrovo.divaandroidlib.services

import android.content.Context
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.extensions.obsEvent
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.ui.PlayerSizes
import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.EpochTime
import com.melmetix.engagementsdk.MelmeTixContentSession
import kotlin.properties.Delegates

class MelmeTixService(
    val context: Context,
    initialInput: Input = Input(),
    initialAccessToken: String = ""
) : DivaService {

    data class Input(
        val clientId: String = "",
        val programId: String = "",
        val vrMode: Boolean = false,
        val live: Boolean = false,
        val assetState: Int = 0,
        val error: Boolean = false,
        val playerSize: PlayerSizes = PlayerSizes.FULLSCREEN,
        val background: Boolean = false
    ) {
        /**
         * Evaluated once at construction, which is enough because Input is immutable; embedded
         * sizes, including multivideo embedded, rule the service out.
         */
        val playerSizeOk: Boolean = !playerSize.isEmbedded() && playerSize != PlayerSizes.EMBEDDED_MULTIVIDEO
        /**
         * Example: clientId "c", programId "p", fullscreen and assetState 2 give true; an empty
         * id, an embedded size or any other assetState gives false.
         */
        val enabled: Boolean get() = clientId != "" && programId != "" && playerSizeOk && assetState == 2
        /**
         * The same enabled input with live false stays enabled but hidden, so the session exists
         * without being shown.
         */
        val visible: Boolean get() = enabled && live && !vrMode && !error
    }

    private var engagementSDK: EngagementSDK? = null

    var session: MelmeTixContentSession? = null

    var mediaPlayerTimeEpoch = 0L

    /**
     * Reads the field on every call, so the playback owner must keep mediaPlayerTimeEpoch updated
     * for the session to see current time.
     */
    val mediaPlayerTimeEpochGetter : EngagementSDK.TimecodeGetter = object : EngagementSDK.TimecodeGetter {
        override fun getTimecode(): EpochTime {
            return EpochTime(mediaPlayerTimeEpoch)
        }
    }

    val accessTokenChange = Event<String>()
    var accessToken: String by Delegates.obsEvent(initialAccessToken, accessTokenChange)

    var input: Input by Delegates.observable(initialInput) { _, old, new ->
        // Switching to different content tears down the current session first
        if (new.enabled) {
            // Forcing false makes the enabled observer close the old session before the assignment
            // below opens one for the new ids; otherwise enabled would stay true and the old
            // session would persist.
            if (!(old.clientId == new.clientId && old.programId == new.programId)) {
                visible = false
                enabled = false
            }
        }
        this.enabled = new.enabled
        this.visible = new.visible
        // Only transitions act, so repeated assignments with an unchanged background value neither
        // pause nor resume.
        if (!old.background && new.background) {
            session?.pause()
        }
        if (old.background && !new.background) {
            session?.resume()
        }
    }

    private var enabled: Boolean by Delegates.observable(false) { _, old, new ->
        if (old != new) {
            // Drops the token subscription of the previous SDK before a new one is built or the
            // session is closed.
            engagementSDK?.userStream?.unsubscribe("key")
            if (new) {
                Logger.debug("enabled")
                if (accessToken == "") {
                    Logger.debug("Using clientId ${input.clientId}")
                    engagementSDK = EngagementSDK(input.clientId, context.applicationContext)
                    // With no token yet, the user stream supplies one and stores it in
                    // accessToken; a null user yields an empty token.
                    engagementSDK?.userStream?.subscribe("key", {
                        val token = it?.accessToken ?: ""
                        accessToken = token
                    })
                } else {
                    engagementSDK = EngagementSDK(input.clientId, context.applicationContext, accessToken)
                }
                Logger.debug("Using programId ${input.programId}")
                session = engagementSDK?.createContentSession(input.programId, mediaPlayerTimeEpochGetter)
            } else {
                Logger.debug("disabled")
                // Only the session is released; engagementSDK stays assigned until the next enable
                // replaces it.
                session?.close()
                session = null
            }
        }
    }

    val visibleChange = Event<Boolean>()
    var visible: Boolean by Delegates.obsEvent(false, visibleChange)

    override fun dispose() {
        super.dispose()
        // Runs the disable path so any open session is closed before the events are disposed.
        enabled = false
        for (e in listOf(visibleChange, accessTokenChange)) {
            e.dispose()
        }
    }

    override var disposables: List<Disposable> = emptyList()
}
