/*
 * Shows the media route chooser in immersive full screen and fires onDismiss when the fragment
 * detaches from its host.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.mediarouter.app.MediaRouteChooserDialog
import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import com.renrovo.divaandroidlib.events.Event

class MyMediaRouteChooserDialogFragment : MediaRouteChooserDialogFragment() {

    val onDismiss = Event<Unit>()

    override fun onCreateChooserDialog(context: Context, savedInstanceState: Bundle?): MediaRouteChooserDialog {
        val chooserDialog = super.onCreateChooserDialog(context, savedInstanceState)

        // The flags are OR'd onto the existing ones, so flags already set are kept. Sticky
        // immersive mode lets the system bars reappear only transiently.
        chooserDialog.window!!.decorView.let {
            it.systemUiVisibility = it.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }

        return chooserDialog
    }

    override fun onDetach() {
        // Fires before super.onDetach, so subscribers run while the fragment is still attached.
        onDismiss.trigger(Unit)
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
