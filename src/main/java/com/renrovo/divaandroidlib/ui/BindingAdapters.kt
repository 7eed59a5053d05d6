package com.renrovo.divaandroidlib.ui

import android.transition.Fade
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.databinding.BindingAdapter

/** class with functions to bind standard properties not exposed by Binding Lib */
object BindingAdapters {

    /** sets layout constraint bottomToTop to bottomToTopOf*/
    @BindingAdapter("android:layout_constraintBottom_toTopOf")
    @JvmStatic fun setLayoutConstraintBottomToTopOf(view: FrameLayout, anchorId: Int) {
        // The cast throws unless the parent is a ConstraintLayout. Reassigning layoutParams makes
        // the change take effect.
        view.layoutParams = (view.layoutParams as ConstraintLayout.LayoutParams).apply {
            bottomToTop = anchorId
        }
    }
    /** sets layout constraint bottom to bottom of*/
    @BindingAdapter("android:layout_constraintBottom_toBottomOf")
    @JvmStatic fun setLayoutConstraintBottomToBottomOf(view: FrameLayout, anchorId: Int) {
        // Same parent requirement as bottomToTop.
        view.layoutParams = (view.layoutParams as ConstraintLayout.LayoutParams).apply {
            bottomToBottom = anchorId
        }
    }


    /** sets layout constraint layout_constraintGuide_begin */
    @JvmStatic @BindingAdapter("android:layout_constraintGuide_begin")
    fun setLayoutConstraintGuideBegin(guideline: Guideline, offset: Float) {
        guideline.layoutParams = (guideline.layoutParams as ConstraintLayout.LayoutParams).apply {
            guidePercent = offset
        }
    }

    /** sets visibility of view with animation */
    @JvmStatic @BindingAdapter("android:animatedVisibility")
    fun setAnimatedVisibility(target: View, isVisible: Boolean) {
        // Started on the root and before the visibility change, so the fade captures the start
        // state and sibling layout shifts animate too.
        val root = target.rootView as ViewGroup
        TransitionManager.beginDelayedTransition(root, Fade())
        target.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
