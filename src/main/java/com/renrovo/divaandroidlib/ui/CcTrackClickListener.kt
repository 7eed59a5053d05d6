/*
 * Forwards a tap on a closed caption track row to the adapter's itemSelected event, passing the
 * track of the row captured at construction.
 */
package com.renrovo.divaandroidlib.ui

import android.view.View

internal class CcTrackClickListener (private val adapter: SettingsView.CCTrackListViewAdapter,
                            private val item: SettingsView.CCTrackListViewAdapter.CCTrackListViewAdapterItem): View.OnClickListener {
    override fun onClick(v: View) {
        adapter.itemSelected.trigger(item.ccTrack)
    }
}
