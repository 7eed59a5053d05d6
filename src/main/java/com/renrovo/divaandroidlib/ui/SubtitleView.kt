/*
 * Subtitle overlay that is hidden while VR mode is on. initialize finds the exo_subtitles child,
 * applies user default style and size, clears its cues, registers textOutput and a logging
 * metadata output with the player, then sets visibility and subscribes to vrModeChanged. dispose
 * removes the subscription and textOutput and drops the engine.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.renrovo.android.exoplayer2.text.TextOutput
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R

class SubtitleView : UIView {
    var divaEngine: DivaEngine? = null
    var subtitles: com.renrovo.android.exoplayer2.ui.SubtitleView? = null

    /**
     * Kept as one instance so the object added in initialize is the same one removed in dispose.
     */
    val textOutput: TextOutput = SubtitleTextOutput(this)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private inner class VrModeChangedListener : (Boolean) -> Unit {
        override fun invoke(b: Boolean) {
            // VR mode on gives false here, which makes the view GONE; VR mode off shows it.
            isVisible(!b)
        }
    }

    override fun dispose() {
        divaEngine?.uiService?.vrModeChanged?.unsubscribe(this)

        divaEngine?.mediaPlayerService?.basicPlayer?.player?.removeTextOutput(textOutput)

        divaEngine = null

        super.dispose()
    }

    override fun initialize(divaEngine: DivaEngine) {
        this.divaEngine = divaEngine

        subtitles = findViewById<com.renrovo.android.exoplayer2.ui.SubtitleView>(R.id.exo_subtitles)
        subtitles?.setUserDefaultStyle()
        subtitles?.setUserDefaultTextSize()
        subtitles?.setCues(null)

        divaEngine.mediaPlayerService?.basicPlayer?.player?.addTextOutput(textOutput)

        divaEngine.mediaPlayerService?.basicPlayer?.player?.addMetadataOutput(SubtitleMetadataOutput)

        isVisible(!divaEngine.uiService.vrMode)

        this.divaEngine?.uiService?.vrModeChanged?.subscribe(this, VrModeChangedListener())
    }

    fun isVisible(visible: Boolean) {
        if (visible) visibility = View.VISIBLE else visibility = View.GONE
    }
}
