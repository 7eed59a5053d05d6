/*
 * Shows the ad player overlay, made of an ad container and a back button whose look follows engine
 * state. initialize reuses the IMA service's existing container view when one exists, swapping it
 * in where the inflated placeholder sat, and then hands the resulting container back to the IMA
 * service. It then subscribes to settings, player-size, tablet-overlay and ad-state events. Each
 * handler ignores the event payload and re-reads the engine's current values through
 * backButtonRefresh, updateState or refresh. dispose clears the view references, unsubscribes the
 * settings and UI listeners and then calls the parent's dispose.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R

class AdvView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : UIView(context, attrs, defStyleAttr) {

    private var backButton: ImageView? = null
    /**
     * After initialize this holds either the inflated ad_player_container or the IMA service's
     * container view.
     */
    var container: FrameLayout? = null

    override fun inflateLayout(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.adv_player, this)
        backButton = view.findViewById(R.id.back_button)
        container = view.findViewById(R.id.ad_player_container)
    }

    override fun initialize(engine: DivaEngine) {
        val imaContainer = engine.advService.advIMAService.containerView
        imaContainer?.let {iV ->
            val backButtonIndex = indexOfChild(container)
            removeView(container)

            (iV.parent as? ConstraintLayout)?.removeView(iV)
            addView(iV, backButtonIndex, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT))
            container = imaContainer
        }
        // This runs in both cases, so when the IMA service had no container the inflated one
        // becomes its container.
        engine.advService.advIMAService.containerView = container

        backButton?.setOnClickListener {
            engine.activityService.triggerBackPressed()
        }

        backButtonRefresh()

        engine.settingsService.settingsLoaded().subscribe(this) {
            backButtonRefresh()
        }
        engine.uiService.playerSizeChange.subscribe(this) {
            backButtonRefresh()
            // This runs after backButtonRefresh, so on a size change the shadowed icon replaces
            // the plain one that was just set.
            updateState()
        }
        engine.uiService.tabletOverlayActiveChange.subscribe(this) {
            backButtonRefresh()
        }
        this.disposables += engine.advService.isAdPhaseChange.subscribe(this) {
            refresh()
        }
        this.disposables += engine.advService.adIsPlayingChange.subscribe(this) {
            refresh()
        }
        this.disposables += engine.advService.isAdLoadingChange.subscribe(this) {
            refresh()
        }
        refresh()
    }

    private fun backButtonRefresh() {
        engine?.let {
            val backButtonFromSettings = it.settingsService.settingData?.advertisement?.isBackButton ?: false
            val fullscreen = it.uiService.playerSize.isFullscreen()
            val tablet = it.uiService.tabletOverlayActive
            val isTv = Commons.Android.isTv(context)
            // All four conditions must hold. For example, fullscreen with the tablet overlay
            // active gives GONE.
            val visible = backButtonFromSettings && fullscreen && !tablet && !isTv

            backButton?.visibility = if (visible) View.VISIBLE else View.GONE

            // EMBEDDED_FULLSCREEN gets the down icon and every other size gets the back icon.
            if (it.uiService.playerSize == PlayerSizes.EMBEDDED_FULLSCREEN) {
                backButton?.setImageDrawable(context?.let { ctx -> ContextCompat.getDrawable(ctx, R.drawable.down) })
            } else {
                backButton?.setImageDrawable(context?.let { ctx -> ContextCompat.getDrawable(ctx, R.drawable.back) })
            }
        }
    }

    // Switches the back button to the shadowed icon matching the current player size
    private fun updateState() {
        engine?.let { engine ->
            if (engine.uiService.playerSize == PlayerSizes.EMBEDDED_FULLSCREEN) {
                backButton?.setImageDrawable(null)
                backButton?.setImageDrawable(context?.let { ctx -> ContextCompat.getDrawable(ctx, R.drawable.down_shadow) })
            } else {
                backButton?.setImageDrawable(null)
                backButton?.setImageDrawable(context?.let { ctx -> ContextCompat.getDrawable(ctx, R.drawable.back_shadow) })
            }
        }
    }

    override fun dispose() {
        engine?.let {
            // Release IMA plugin container and drawable
            container = null
            backButton?.let { btn ->
                btn.setImageDrawable(null)
                btn.setOnClickListener(null)
            }
            backButton = null

            it.settingsService.settingsLoaded().unsubscribe(this)
            it.uiService.playerSizeChange.unsubscribe(this)
            it.uiService.tabletOverlayActiveChange.unsubscribe(this)
            super.dispose()
        }
    }

    fun refresh() {
        this.engine?.let {
            // The whole view is shown only in the ad phase. The container uses INVISIBLE rather
            // than GONE, so with isAdPhase true and adIsPlaying false the view shows but the
            // container keeps its space, hidden.
            this.visibility = if (it.advService.isAdPhase) View.VISIBLE else View.GONE
            container?.let { con ->
                con.visibility = if (it.advService.isAdPhase && it.advService.adIsPlaying) View.VISIBLE else View.INVISIBLE
            }
        }
    }
}
