/*
 * Hosts a ViewPager of overlay tabs and keeps its pages and selection in step with a menu service.
 * It chooses between the menu items and an empty list using player size, device type, orientation
 * and tablet overlay state. initialize must run first: it caches services from the engine and,
 * only when every one of them and a child fragment manager exist, sets the adapter and subscribes
 * to selection, item, lifecycle and overlay events. Page swipes go back to the menu service
 * through a listener, and dispose undoes the wiring and drops every reference.
 */
package com.renrovo.divaandroidlib.ui.AdditionalInfo

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.CustomOverlayService
import com.renrovo.divaandroidlib.services.MenuItem
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.ui.UIView

import java.lang.ref.WeakReference

@Suppress("JoinDeclarationAndAssignment")
class CustomOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : UIView(context, attrs, defStyleAttr) {

    private var onPageChangeListener: OnPageChangeListener? = null
    var viewPager: ViewPager? = null
    private var tabPagerAdapter: TabPagerAdapter? = null
    var menuService: MenuService? = null
    var uiService: UIService? = null
    var activityService: ActivityService? = null
    var customOverlayService: CustomOverlayService? = null
    lateinit var analytics: AnalyticService

    override fun initialize(divaEngine: DivaEngine) {
        this.viewPager = findViewById(R.id.viewPager)

        this.uiService = divaEngine.uiService
        this.activityService = divaEngine.activityService
        this.customOverlayService = divaEngine.customOverlayService
        this.menuService = divaEngine.menuService
        this.analytics = divaEngine.analyticService

        // Local copies let Kotlin smart-cast them to non-null after the check below, which it will
        // not do for these mutable properties.
        val viewPager = this.viewPager
        val uiService = this.uiService
        val customOverlayService = this.customOverlayService
        val activityService = this.activityService
        val menuService = this.menuService

        val childFragmentManager = activityService?.childFragmentManager

        // If any one of these is null, no adapter is set and nothing is subscribed, so the view
        // stays empty and later calls only reach null-safe paths.
        if (viewPager != null &&
            uiService != null &&
            customOverlayService != null &&
            activityService != null &&
            menuService != null &&
            childFragmentManager != null) {

            tabPagerAdapter = TabPagerAdapter(divaEngine, childFragmentManager)
            viewPager.adapter = tabPagerAdapter
            menuService.indexSelectedChange.subscribe(this, { selectedTab ->
                if (selectedTab != null) {
                    viewPager.currentItem = selectedTab
                }
            })
            menuService.itemsChange.subscribe(this, {
                restartPollingIfNeeded(resources.configuration)
            })
            disposables += activityService.onConfigurationChanged.subscribe(this, {
                restartPollingIfNeeded(resources.configuration)
            })
            // Stopping empties the pager, and starting rebuilds it through the same decision used
            // for item and configuration changes.
            disposables += activityService.onStop.subscribe(this, {
                populateWithItems(emptyList())
            })
            disposables += activityService.onStart.subscribe(this, {
                restartPollingIfNeeded(resources.configuration)
            })
            // Hiding the tablet overlay stops the polling timer; showing it does nothing here, and
            // the pages are refilled only when its animation ends.
            uiService.tabletOverlayActiveChange.subscribe(this, { isVisible ->
                if (!isVisible) {
                    customOverlayService.stopPollingTimer()
                }
            })
            uiService.tabletOverlayAnimationEnd.subscribe(this, {
                restartPollingIfNeeded(context.resources.configuration)
            })
            // Player size changes are ignored here.
            uiService.playerSizeChange.subscribe(this, { })


            // The weak reference keeps the listener, which the pager holds, from keeping this view
            // alive.
            this.onPageChangeListener = OnPageChangeListener(WeakReference(this))
            viewPager.addOnPageChangeListener(this.onPageChangeListener!!)
        }
    }

    override fun dispose() {
        if (onPageChangeListener != null && viewPager != null) {
            viewPager!!.removeOnPageChangeListener(onPageChangeListener!!)
        }
        onPageChangeListener = null
        tabPagerAdapter?.dispose()
        tabPagerAdapter = null
        viewPager?.clearOnPageChangeListeners()
        viewPager?.adapter = null
        viewPager = null
        menuService?.indexSelectedChange?.unsubscribe(this)
        menuService?.itemsChange?.unsubscribe(this)
        menuService = null
        uiService?.customOverlaySelectedTabChange?.unsubscribe(this)
        uiService?.tabletOverlayActiveChange?.unsubscribe(this)
        uiService?.tabletOverlayAnimationEnd?.unsubscribe(this)
        uiService?.playerSizeChange?.unsubscribe(this)
        uiService = null
        activityService?.onConfigurationChanged?.unsubscribe(this)
        activityService = null
        customOverlayService = null

        // The parent's dispose runs last, after this view has released its own listeners and
        // subscriptions.
        super.dispose()
    }

    private class OnPageChangeListener(internal var customOverlayWeakReference: WeakReference<CustomOverlayView>) : ViewPager.SimpleOnPageChangeListener() {
        /**
         * Does nothing once the view is collected or disposed, because menuService is null then.
         */
        override fun onPageSelected(position: Int) {
            val view = this.customOverlayWeakReference.get()
            if (view != null) {
                view.menuService?.indexSelected = position
            }
        }
    }

    /**
     * Returns without touching the pager when menuService is null. A null selected index counts as
     * 0. The items are copied into a new ArrayList before they reach the adapter, and the page is
     * moved only when it differs: with indexSelected null and current item 2, the pager moves to
     * 0.
     */
    fun populateWithItems(items: List<MenuItem>) {
        val menu = this.menuService ?: return
        val indexSelected = menu.indexSelected ?: 0

        tabPagerAdapter?.setItems(ArrayList(items))
        if ((viewPager == null || indexSelected != viewPager?.currentItem)) {
            viewPager?.setCurrentItem(indexSelected)
        }
    }

    /**
     * A known player size that is not fullscreen always empties the pager. A null size skips that
     * check.
     */
    fun restartPollingIfNeeded(configuration: Configuration) {
        val activity = activityService?.activity ?: return

        val playerSize = uiService?.playerSize
        if (playerSize != null && !playerSize.isFullscreen()) {
            populateWithItems(emptyList())
            return
        }

        // On a phone only portrait shows the items, so a rotation to landscape empties the pager.
        // On a tablet the items show only while the tablet overlay is active. The configuration is
        // read only for the phone orientation.
        if (Commons.Android.isSmartPhone(activity)) {
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                val menuItems = menuService?.items ?: emptyList()
                populateWithItems(menuItems)
            } else {
                populateWithItems(emptyList())
            }
        } else { // is a tablet
            if (this.uiService?.tabletOverlayActive == true) {
                val menuItems = menuService?.items ?: emptyList()
                populateWithItems(menuItems)
            } else {
                populateWithItems(emptyList())
            }
        }
    }
}
