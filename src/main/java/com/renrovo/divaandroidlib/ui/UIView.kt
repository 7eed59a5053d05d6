/*
 * Base layout for library views that ties a view tree to a DivaEngine. initializeComponents walks
 * the child tree depth-first and hands the engine to each nested UIView before calling this view's
 * own initialize hook. disposeComponents walks the same tree, then releases this view's event, its
 * disposables and its engine reference. Subclasses fill in inflateLayout, initialize and dispose.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event

abstract class UIView : ConstraintLayout {

    var engine: DivaEngine? = null
    /**
     * Fired with the new value after every setVisibility call, and disposed in disposeComponents.
     */
    var visibilityChanged = Event<Int>()
    /**
     * Subscriptions owned by this view; null entries are skipped when they are disposed.
     */
    var disposables = listOf<Disposable?>()
    var contesto: Context? = null
    var attributes: AttributeSet? = null

    @JvmOverloads
    constructor(context: Context, attributes: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attributes, defStyleAttr) {
        // Runs before contesto and attributes are stored, so an override that calls readAttribute
        // here gets null.
        inflateLayout(context)

        this.contesto = context
        this.attributes = attributes
    }

    open fun inflateLayout(context: Context) {

    }

    protected open fun initialize(divaEngine: DivaEngine) {

    }

    protected open fun dispose() {

    }

    /**
     * A nested UIView disposes its own subtree, so recursion stops there; plain ViewGroups are
     * searched further down.
     */
    private fun disposeSubViews(viewGroup: ViewGroup) {
        val countChildren = viewGroup.childCount
        for (i in 0 until countChildren) {

            val child = viewGroup.getChildAt(i) as? View
            when (child) {
                is UIView -> child.disposeComponents()
                is ViewGroup -> disposeSubViews(child)
                else -> {
                }
            }

        }
    }

    fun disposeComponents() {
        this.disposeSubViews(this)
        // Children are torn down before this view's own dispose hook runs.
        this.dispose()
        this.visibilityChanged.dispose()
        this.disposables.forEach { it?.dispose() }
        this.disposables = listOf()
        this.engine = null
    }

    fun readAttribute(styleAttribute: IntArray, index: Int): String? {
        // Uses no default style; if contesto is null, typedArray is null and the method returns
        // null.
        val typedArray: TypedArray? = contesto?.obtainStyledAttributes(attributes, styleAttribute, 0, 0)
        try {
            return typedArray?.getString(index)
        } catch (ex: Throwable) {
            return null
        } finally {
            // Recycled on every path, including after a failed read.
            typedArray?.recycle()
        }
    }


    fun initializeComponents(divaEngine: DivaEngine) {
        this.engine = divaEngine
        this.initializeSubViews(this, divaEngine)
        // Subviews get the engine before this view's initialize runs, so initialize can rely on
        // them being set up.
        this.initialize(divaEngine)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        this.visibilityChanged.trigger(visibility)
    }

    private fun initializeSubViews(viewGroup: ViewGroup, engine: DivaEngine) {
        val countChildren = viewGroup.childCount;
        for (i in 0 until countChildren) {

            val child = viewGroup.getChildAt(i);

            when (child) {
                is UIView -> child.initializeComponents(engine)
                is ViewGroup -> initializeSubViews(child, engine)
                else -> {

                }
            }
        }
    }

}
