/*
 * Forwards a tap on an audio track row to the adapter's itemSelected event, passing the track of
 * the row captured at construction.
 */
package com.renrovo.divaandroidlib.ui

import android.view.View

internal class AudioTrackClickListener(private val adapter: SettingsView.AudioListViewAdapter,
                              private val item: SettingsView.AudioListViewAdapter.AudioListViewAdapterItem) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.itemSelected.trigger(item.audioTrack)
    }
}
