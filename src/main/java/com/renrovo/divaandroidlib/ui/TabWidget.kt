/*
 * Shows one text tab per menu item in a horizontally scrolling ConstraintLayout, with a stripe
 * view constrained under the selected tab. inflateLayout must run before any tab is added, because
 * addTab and moveSelectionTo dereference constraintLayout with !!. initialize takes the engine's
 * services and subscribes to menu item changes, selection changes, vocabulary loads, orientation
 * changes and the tablet overlay animation. Item changes rebuild every tab through updateTabs, and
 * selection changes go through moveSelectionTo, which recolors the texts, re-anchors the stripe
 * and animates its color. Tab clicks reach the listener, which writes menuService.indexSelected
 * and sends analytics.
 */
package com.renrovo.divaandroidlib.ui

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.MenuItem
import com.renrovo.divaandroidlib.services.MenuItemType
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VocabularyService

import kotlin.collections.emptyList

class TabWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : UIView(context, attrs, defStyleAttr) {

    interface OnTabSelectedListener {
        fun onTabSelected(index: Int, itemModel: MenuItem)
    }

    private var uiService: UIService? = null
    private var settingsService: SettingsService? = null
    private var menuService: MenuService? = null
    private var activityService: ActivityService? = null
    private var onTabSelectedListener: TabWidget.OnTabSelectedListener? = null
    private var resolverService: StringResolverService? = null
    private var vocabularyService: VocabularyService? = null

    var tabs: MutableList<TextView> = ArrayList()

    private var isSmartPhone = false

    private var horizontalScrollView: HorizontalScrollView? = null
    private var constraintLayout: ConstraintLayout? = null
    /**
     * Half of the additional_info_padding dimension, truncated to whole pixels (20.0 gives 10,
     * 15.0 gives 7); used as horizontal padding on each tab and on the layout.
     */
    private val TABS_DISTANCE: Int
    private var stripe: ViewGroup? = null

    init {
        val additionalDistance = resources.getDimension(R.dimen.additional_info_padding)
        TABS_DISTANCE = (additionalDistance/2).toInt()
    }

    /**
     * Fetches the selected menu item's video list color from the settings data and fades the
     * stripe from its current color to it over 500 ms; does nothing unless settings, resolver,
     * activity and settingData are all present.
     */
    private fun applyStripeColor() {
        // Change color when a new tab is selected
        if (settingsService != null && resolverService != null && activityService != null) {
            val activity = activityService?.activity ?: return
            // A null selection falls back to the first item.
            val menuItemIndex = menuService?.indexSelected ?: 0
            val videoList = menuService?.items?.get(menuItemIndex)?.videoList
            if (settingsService?.settingData != null) {
                val color = SettingsVideoListModel.ItemModel.getColor(activity, videoList, settingsService!!.settingData!!, resolverService!!)
                // Animate color change
                stripe?.let {
                    // A stripe background that is not a ColorDrawable starts the animation at the
                    // target color, so the color changes with no visible fade.
                    val initialColor = (it.background as? ColorDrawable)?.color ?: color
                    val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), initialColor, color)
                    colorAnimation.duration = 500 // milliseconds
                    colorAnimation.addUpdateListener { animator -> it.setBackgroundColor(animator.animatedValue as Int) }
                    colorAnimation.start()
                }
            }
        }
    }

    /**
     * Resets every tab to gray 128 on tablets or black on phones, then whitens only the given view
     * on tablets; on phones the selection is shown only by the stripe.
     */
    private fun updateTextColors(view: TextView) {
        for (textView in tabs) {
            val primaryColor = if (isSmartPhone) 0 else 128
            textView.setTextColor(Color.rgb(primaryColor, primaryColor, primaryColor))
        }
        // Set selected text to white
        if (!isSmartPhone)
            view.setTextColor(resources.getColor(android.R.color.white))
    }

    fun addTab(itemModel: MenuItem) {

        val textView = FontTextView(context)

        val id = View.generateViewId()
        textView.id = id
        // Titles go through the vocabulary unless no vocabulary data is loaded or the item is
        // DATA_OVERLAY, in which case the raw title is shown.
        textView.text = if (vocabularyService?.vocabularyData != null && itemModel.type != MenuItemType.DATA_OVERLAY) vocabularyService!!.vocabularyData?.getTranslation(itemModel.title) else itemModel.title
        // The tag carries the MenuItem back to the click handler.
        textView.tag = itemModel
        textView.setPadding(TABS_DISTANCE, 0, TABS_DISTANCE, 0)
        textView.gravity = Gravity.CENTER_VERTICAL

        if (isSmartPhone) {
            textView.textSize = 15f // sp
            textView.setCustomFont("Roboto-Regular.ttf")
            textView.setTextColor(ContextCompat.getColor(context, android.R.color.black))
        } else {
            textView.textSize = 16f // sp
            textView.setCustomFont("Roboto-Light.ttf")
            textView.setTextColor(ContextCompat.getColor(context, android.R.color.white))
        }

        // Height 0 means match constraint, so the top and bottom connections below stretch the tab
        // to the layout's full height.
        val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, 0)
        // Inserting at index tabs.size keeps tab i at child index i, ahead of the stripe and other
        // children; the click handler relies on this through indexOfChild.
        constraintLayout?.addView(textView, tabs.size, layoutParams)

        // create ConstraintSet instance and clone constraints from the layout
        val set = ConstraintSet()
        // The numeric sides are ConstraintSet LEFT 1, RIGHT 2, TOP 3 and BOTTOM 4, and 0 is
        // PARENT_ID. Cloning first keeps the existing constraints of earlier tabs and the stripe
        // when applyTo runs.
        set.clone(constraintLayout!!)

        if (tabs.size == 0) {
            // if it's the first item, align it to the parent's left edge and put the stripe under it
            set.connect(textView.id, 1, 0, 1, 0)

            set.connect(R.id.stripe, 1, textView.id, 1, 0)
            set.connect(R.id.stripe, 2, textView.id, 2, 0)
        } else {
            // otherwise, align this item right next to the last item
            set.connect(textView.id, 1, tabs[tabs.size - 1].id, 2, 0)
        }
        // and align it to top and bottom of parent
        set.connect(textView.id, 3, 0, 3, 0)
        set.connect(textView.id, 4, 0, 4, 0)

        // apply the changed ConstraintSet to the layout
        set.applyTo(constraintLayout!!)

        textView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val targetView = v as TextView
                if (onTabSelectedListener != null) {
                    // The reported index is the view's child position, which matches its position
                    // in tabs.
                    onTabSelectedListener!!.onTabSelected(constraintLayout!!.indexOfChild(v), targetView.tag as MenuItem)
                }
            }
        })

        // Added only after the constraints are wired, so tabs.size above still counts the tabs
        // before this one.
        tabs.add(textView)
    }

    /**
     * Unsubscribes from each stream subscribed in initialize. menuService is already null when
     * updateTabs runs, so it removes all tab views and then tries index 0, which has no tab and is
     * ignored.
     */
    override fun dispose() {
        activityService = null
        vocabularyService?.dataLoaded()?.unsubscribe(this)
        vocabularyService = null
        menuService?.indexSelectedChange?.unsubscribe(this)
        menuService?.itemsChange?.unsubscribe(this)
        menuService = null
        uiService?.tabletOverlayAnimationEnd?.unsubscribe(this)
        uiService = null
        resolverService = null
        onTabSelectedListener = null
        tabs.clear()
        updateTabs(emptyList())

        settingsService = null

        super.dispose()
    }

    /**
     * Throws IndexOutOfBoundsException for an index with no tab.
     */
    fun getTabAt(index: Int): TextView {
        return tabs[index]
    }

    fun setOnTabSelectedListener(onTabSelectedListener: OnTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener
    }

    override fun inflateLayout(context: Context) {
        val inflater = LayoutInflater.from(context)
        // Attaches the tab_widget layout to this view, and the lookups below depend on its ids.
        inflater.inflate(R.layout.tab_widget, this, true)

        horizontalScrollView = this
            .findViewById(R.id.scrollView)
        constraintLayout = this
            .findViewById(R.id.constraintLayout)
        constraintLayout!!.setPadding(TABS_DISTANCE, 0, TABS_DISTANCE, 0)
        stripe = this.findViewById(R.id.stripe)
    }

    /**
     * The service fields are set unconditionally, but all wiring happens only when a menu service
     * exists.
     */
    override fun initialize(divaEngine: DivaEngine) {
        uiService = divaEngine.uiService
        settingsService = divaEngine.settingsService
        menuService = divaEngine.menuService
        resolverService = divaEngine.stringResolverService
        vocabularyService = divaEngine.vocabularyService
        activityService = divaEngine.activityService

        // The lambdas capture this local, so they keep the menu service even after dispose nulls
        // the field.
        val menuService = this.menuService
        if (menuService != null) {
            // Only a switch to portrait re-applies the current selection.
            disposables += activityService?.onOrientationChanged?.subscribe(this) { orientation ->
                    if (orientation == ActivityService.DisplayOrientation.PORTRAIT) {
                        menuService.indexSelected?.let {
                            moveSelectionTo(it)
                        }
                    }

            }

            // Requires the view's context to be an Activity.
            isSmartPhone = Commons.Android.isSmartPhone(context as Activity)

            // Replaces any listener given earlier through setOnTabSelectedListener.
            onTabSelectedListener = object : OnTabSelectedListener {
                override fun onTabSelected(index: Int, itemModel: MenuItem) {
                    menuService.indexSelected = index
                    // Analytics are sent only when the index falls inside the current item list.
                    if (menuService.items.size > 0 && menuService.items.size > index) {
                        val item = menuService.items[index]
                        menuService.analyticOverlayService.trackMenuItemClick(item)
                        menuService.analyticOverlayService.overlayTrackEvents(item, false)
                    }
                }
            }
            // Builds the tabs from the current items before subscribing to later changes.
            updateTabs(menuService.items)
            menuService.itemsChange.subscribe(this) { items -> updateTabs(items) }
            menuService.indexSelectedChange.subscribe(this) { itemIndex ->
                if (itemIndex != null) {
                    moveSelectionTo(itemIndex)
                }
            }
            vocabularyService?.dataLoaded()?.subscribe(this) {
                updateTabs(menuService.items)
            }
            uiService?.tabletOverlayAnimationEnd?.subscribe(this) {
                // After the overlay animation ends, the selection is re-applied only while the
                // tablet overlay is active.
                if (uiService?.tabletOverlayActive == true) {
                    moveSelectionTo(menuService.indexSelected ?: 0)
                }
            }
        }
    }

    /**
     * Text colors change at once, while the stripe constraints are applied 100 ms later. The
     * ConstraintSet is captured at call time, so the delayed apply uses the layout as it was when
     * this ran.
     */
    fun moveSelectionTo(selected: View) {

        val newSelectedView = selected as TextView
        updateTextColors(newSelectedView)

        val set = ConstraintSet()
        set.clone(constraintLayout!!)
        set.connect(R.id.stripe, 1, newSelectedView.id, 1, 0)
        set.connect(R.id.stripe, 2, newSelectedView.id, 2, 0)

        // Smooth tab change: the ConstraintSet is applied with a delay
        postDelayed({
            set.applyTo(constraintLayout!!)
            // Scroll the selected tab into view
            val r = Rect()
            // getDrawingRect gives the tab's bounds in its own coordinates, and
            // requestChildRectangleOnScreen scrolls the HorizontalScrollView until they are
            // visible; false lets it scroll smoothly.
            newSelectedView.getDrawingRect(r)
            horizontalScrollView!!.requestChildRectangleOnScreen(newSelectedView, r, false)
            TransitionManager.beginDelayedTransition(stripe!!)
        }, 100)
    }

    /**
     * An index without a tab, for example 0 on an empty list, throws inside and is swallowed, so
     * neither the stripe nor its color changes.
     */
    fun moveSelectionTo(index: Int) {
        try {
            moveSelectionTo(tabs[index])
            applyStripeColor()
        } catch (exception: IndexOutOfBoundsException) {
            // indexes without a tab are ignored
        }

    }

    /**
     * Rebuilds every tab from items and then re-applies the selected index, or 0 when none is
     * selected. Before inflateLayout, only the tabs list is cleared.
     */
    fun updateTabs(items: List<MenuItem>) {
        // Reset tabs
        tabs.clear()
        if (constraintLayout != null) {
            // Iterates from the last child down, so each removal leaves the indices still to visit
            // unchanged; only TextViews are removed, so the stripe stays.
            for (i in constraintLayout!!.childCount - 1 downTo 0)
                if (constraintLayout!!.getChildAt(i) is TextView) {
                    val view = constraintLayout!!.getChildAt(i) as TextView
                    view.setOnClickListener(null)
                    constraintLayout!!.removeViewAt(i)
                }

            for (item in items) {
                addTab(item)
            }
            if (items.size > 0) {
                // Init text color
                this.visibility = View.VISIBLE
                updateTextColors(tabs[0])
            }
            val selectedIndex = menuService?.indexSelected ?: 0
            moveSelectionTo(selectedIndex)
        }
    }
}
