/*
 * Wraps the Cast framework's shared CastContext for the library and reports cast status through
 * two events. init must run first: with no context, receiveSettings and disconnect do nothing, and
 * resolver is lateinit. receiveSettings sets the receiver app id from the settings, registers
 * castStateListener and sets enabled. The listener then maps each CastState to connectionState.
 * dispose removes the listener, disposes both events and clears context.
 */
package com.renrovo.divaandroidlib.services

import android.content.Context
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.extensions.obsEvent
import com.renrovo.divaandroidlib.models.settings.SettingsVideoCastModel
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import kotlin.properties.Delegates

class ChromecastService : DivaService {

    override var disposables = listOf<Disposable>()

    var context: Context? = null

    lateinit var resolver: StringResolverService

    val enabledChange = Event<Boolean>()
    var enabled by Delegates.obsEvent(false, enabledChange)

    val connectionStateChange = Event<ChromecastConnectionState>()
    var connectionState by Delegates.obsEvent(ChromecastConnectionState.disconnected, connectionStateChange)

    fun init(context: Context, resolver: StringResolverService) {
        this.context = context
        this.resolver = resolver
    }

    fun disconnect() {
        // Until receiveSettings has succeeded, enabled is false and there is no session to end.
        if (!enabled) {
            return
        }
        safeContext()?.sessionManager?.endCurrentSession(true)
    }

    fun background() {

    }

    fun foreground() {

    }

    override fun dispose() {
        super.dispose()
        // If init never ran, or dispose already ran and cleared context, this returns here and
        // skips the listener removal and event disposal.
        context ?: return
        safeContext()?.removeCastStateListener(castStateListener)
        for (e in listOf(enabledChange, connectionStateChange)) {
            e.dispose()
        }
        context = null
    }

    private val castStateListener = CastStateListener { cast ->
        when (cast) {
            CastState.CONNECTED -> {
                connectionState = ChromecastConnectionState.connected
            }
            CastState.CONNECTING -> {
                connectionState = ChromecastConnectionState.connecting
            }
            // Both states map to disconnected, so listeners cannot tell "no devices" apart from
            // "not connected".
            CastState.NOT_CONNECTED, CastState.NO_DEVICES_AVAILABLE -> {
                connectionState = ChromecastConnectionState.disconnected
                // End a session that is still reported as connected
                context?.let {
                   safeContext()?.let { ctx ->
                       if (ctx.sessionManager.currentCastSession != null && ctx.sessionManager.currentCastSession.isConnected) {
                           ctx.sessionManager.endCurrentSession(true)
                       }
                   }
                }
            }
        }
    }

    fun receiveSettings(videoCast: SettingsVideoCastModel?) {
        if (context == null || videoCast == null) return
        videoCast.chromecastAppID?.let { castAppId ->

            if (castAppId.isEmpty()) return
            // No shared CastContext, for example when the Cast framework is unavailable, means the
            // service stays disabled.
            val ctx = safeContext() ?: return
            try {
                ctx.setReceiverApplicationId(resolver.resolve(castAppId))
            } catch (e: Exception) {
                // If resolving or applying the id throws, the receiver id is cleared and the
                // listener is never added.
                ctx.setReceiverApplicationId(null)
                return
            }
            ctx.addCastStateListener(castStateListener)
            enabled = true
        }

    }

    /**
     * Every Cast call goes through here: it is null without a context or when getSharedInstance
     * throws.
     */
    fun safeContext() : CastContext? {
        return context?.let {
            try {
                CastContext.getSharedInstance(it)
            } catch (e: Exception) {
                null
            }
        }
    }
}
