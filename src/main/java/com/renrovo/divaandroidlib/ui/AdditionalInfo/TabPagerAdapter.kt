/*
 * Supplies the pages of a tabbed pager, one per menu entry, and builds a web view, commentary,
 * video list or multistream fragment according to each entry's type. setItems swaps the list and
 * refreshes the pager, and because getItemPosition always reports POSITION_NONE, every refresh
 * rebuilds all pages. setPrimaryItem tracks the visible page, hiding the previous Displayable page
 * and showing the new one. reset clears that tracking so the next primary page is shown again,
 * even at the same index.
 */
package com.renrovo.divaandroidlib.ui.AdditionalInfo

import android.os.Parcelable
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel
import com.renrovo.divaandroidlib.services.MenuItem
import com.renrovo.divaandroidlib.services.MenuItemType
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.utils.FragmentStatePagerAdapter2

class TabPagerAdapter(private val engine: DivaEngine, fm: FragmentManager) : FragmentStatePagerAdapter2(fm) {
    private val menuService: MenuService

    private var items: List<MenuItem>
    /**
     * A value of -1 means no page is tracked yet, so any position counts as a change.
     */
    private var currentTabIndex = -1
    private var mCurrentPrimaryItem: Displayable? = null

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Fragment {
        val host = engine.activityService.activity
        val settingsData = engine.settingsService.settingData
        // The entry comes from menuService.items, not the adapter's own list, so position must be
        // valid for the service's list.
        val item = menuService.items[position]
        var fragment: Fragment? = null

        Logger.debug("Loading fragment " + position + " of type " + item.type)

        // The color falls back to 0 when there is no host activity or no settings, and only video
        // list and multistream pages receive it.
        val color = if (host == null || settingsData == null) 0 else SettingsVideoListModel.ItemModel.getColor(host, item.videoList, settingsData, engine.stringResolverService)

        when (item.type) {
            MenuItemType.DATA_OVERLAY, MenuItemType.CUSTOM_OVERLAY -> fragment = AdditionalInfoWebViewFragment.newInstance(engine, position)
            MenuItemType.COMMENTARY_OVERLAY -> fragment = AdditionalInfoCommentaryFragment.newInstance(engine)
            MenuItemType.VIDEO_LIST -> fragment = AdditionalInfoVideoListFragment.newInstance(engine, item.videoList, color, position)
            MenuItemType.MULTISTREAM -> fragment = AdditionalInfoMultistreamFragment.newInstance(engine, item.videoList, color)
            else -> {
            }
        }

        // Throws for any type not listed above: the pager cannot show a page without a fragment.
        return fragment!!
    }

    /**
     * Reports no adapter state to save.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    fun reset() {
        currentTabIndex = -1
    }

    fun setItems(items: ArrayList<MenuItem>) {
        // An equal list leaves the pager untouched.
        if (this.items == items) return

        this.items = items
        // An exception during the refresh is printed and swallowed, so the new list stays assigned
        // even if the pager fails to update.
        try {
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun dispose() {}

    fun test(position: Int) {}

    init {
        items = listOf()

        menuService = engine.menuService
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)

        val newItem = obj as? Displayable
        if (newItem != null) {
            // Repeated calls for the tracked page return early, so display(true) fires once per
            // change; pages that are not Displayable are ignored.
            if (currentTabIndex == position) return

            val view = newItem.view

            currentTabIndex = position

            // The previous page is hidden before the new one is shown.
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem!!.display(false)
            }

            mCurrentPrimaryItem = newItem
            mCurrentPrimaryItem!!.display(true)
        }
    }
}
