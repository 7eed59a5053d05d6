/*
 * Hosts a CustomWebView for one menu position and starts or stops its overlay work as the page is
 * shown or hidden. The visible property drives this: display, onResume and onDestroy set it, and
 * each change calls becomesVisible or becomesInvisible. becomesVisible looks up the menu item at
 * position and either hands the fragment to the custom overlay service or starts data-overlay
 * polling for the track parsed from the item's link. The engine and position must be set through
 * newInstance before the view is created.
 */
package com.renrovo.divaandroidlib.ui.AdditionalInfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.MenuItemType
import com.renrovo.divaandroidlib.services.PushEngine.HARItemUtils
import com.renrovo.divaandroidlib.ui.CustomWebView
import kotlin.properties.Delegates

class AdditionalInfoWebViewFragment : Fragment(), Displayable {

    private var divaEngine : DivaEngine? = null

    /**
     * A change to true before the view exists runs becomesInvisible instead; onViewCreated then
     * catches up by calling becomesVisible.
     */
    private var visible : Boolean by Delegates.observable(false) { _, old, new ->
        if (old != new) {
            if (new && view != null)
                becomesVisible()
            else
                becomesInvisible()
        }
    }
    internal var customWebView: CustomWebView? = null
    var position: Int = 0

    fun becomesInvisible() {
        customWebView?.dataOverlayStopPolling()
    }

    fun becomesVisible() {
        if (view == null) return
        // Polling always stops first and restarts below only for a data overlay item with a
        // parseable track name.
        customWebView?.dataOverlayStopPolling()
        val engine = divaEngine ?: return
        val menuService = engine.menuService ?: return

        // A null item list or a position out of range gives null, so nothing starts.
        val currentItem = menuService.items?.getOrNull(position)
        if (currentItem != null) {
            if (currentItem.type == MenuItemType.CUSTOM_OVERLAY) {
                customWebView?.inflateIfNeeded()
                divaEngine?.customOverlayService?.webviewFragmentBecomesVisible(position, this, resources.configuration.orientation)
            }
            else if (currentItem.type == MenuItemType.DATA_OVERLAY) {
                val trackName = HARItemUtils.parseTrackName(currentItem.navigationLink)
                if (trackName != null) customWebView?.dataOverlayStartPolling(trackName)
            }
        }
    }

    override fun display(value: Boolean) {
        visible = value
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.additional_info_webview_content, container, false)
        customWebView = rootView?.findViewById(R.id.customWebView)

        divaEngine?.let { customWebView?.initializeComponents(it) }

        return rootView
    }


    override fun onDestroy() {
        super.onDestroy()

        divaEngine = null
        // Setting this after the engine is nulled still stops polling, because becomesInvisible
        // uses only the web view.
        visible = false
    }

    override fun onResume() {
        super.onResume()
        // Without a menu service, index 0 counts as selected, so only the fragment at position 0
        // becomes visible.
        visible = position == (divaEngine?.menuService?.indexSelected ?: 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (visible) becomesVisible()
    }

    companion object {
        @JvmStatic
        fun newInstance(engine : DivaEngine, position: Int): AdditionalInfoWebViewFragment {
            val f = AdditionalInfoWebViewFragment()
            f.position = position
            f.divaEngine = engine
            return f
        }
    }
}
