/*
 * Hands each list of subtitle cues to the owning view's player subtitle widget; cues are dropped
 * while that widget is null.
 */
package com.renrovo.divaandroidlib.ui

import com.renrovo.android.exoplayer2.text.Cue
import com.renrovo.android.exoplayer2.text.TextOutput

/*
        TEXT OUTPUT
 */

internal class SubtitleTextOutput internal constructor(private val view: SubtitleView) : TextOutput {
    override fun onCues(cues: List<Cue>) {
            view.subtitles?.onCues(cues)
    }
}
