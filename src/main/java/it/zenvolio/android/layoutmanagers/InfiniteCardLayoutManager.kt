/*
 * Shows adapter items as a horizontal stack of cards, with the top card free to be dragged
 * sideways and the cards beneath it kept at fixed offsets. onLayoutChildren places the cards,
 * starting from firstPosition, and records the top card's center as anchorCenter. Each
 * scrollHorizontallyBy then moves the top card by the whole dx and shifts the middle cards by a
 * fraction of it. Once the top card is fully off screen it is recycled, firstPosition advances,
 * and a new card is attached at the bottom of the stack.
 */
package it.zenvolio.android.layoutmanagers

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class InfiniteCardLayoutManager(maxVisibleItems: Int, itemOffset: Int) : LinearLayoutManager(null) {

    private var maxVisibleItems: Int = maxVisibleItems
    private var firstPosition: Int = 0

    companion object {
        private var logTag = "SRFLayoutManager"
    }

    private var itemOffset = itemOffset

    /**
     * Holds the sub-pixel part of the middle cards' shift between scroll calls, since views only
     * move by whole pixels.
     */
    private var accumulatedOffset = 0.0f
    /**
     * Center x of the top card when it sits at rest, and it is compared with the top card's
     * current center to choose which way the middle cards shift.
     */
    private var anchorCenter = 0

    /**
     * Uses integer division, so for left 100 and right 301 the center is 100 + 100 = 200.
     */
    private fun calculateViewCenter(view: View): Int {
        val right = getDecoratedRight(view)
        val left = getDecoratedLeft(view)
        val diff = (right - left) / 2
        return left + diff
    }

    /**
     * Generate a RecyclerView.LayoutParams to support Horizontal layout.
     * @return RecyclerView.LayoutParams
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams? {
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Called after a set of adapter updates are applied to the data set.
     * @param recycler RecyclerView.Recycler
     * @param state RecyclerView.State
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        Log.d(logTag, "onLayoutChildren: itemCount=${state?.itemCount}")
        if (state != null && state.itemCount == 0) {
            recycler?.let { removeAndRecycleAllViews(it) }
            return
        }

        if (recycler != null) {
            detachAndScrapAttachedViews(recycler)

            val t = paddingTop
            val b = height - paddingBottom

            // Keeps firstPosition inside 0..itemCount-1, so a shrunken data set still yields a
            // valid position.
            firstPosition = max(0, min(firstPosition, (state?.itemCount ?: 0) - 1))
            val itemCount = min(maxVisibleItems, (state?.itemCount ?: 0) - firstPosition)

            // The inclusive range lays out one card more than visible, where one is left. The extra
            // card gets the deepest slot's bounds, since r clamps at width - paddingEnd.
            for (i in 0..min(itemCount, (state?.itemCount ?: 0) - 1 - firstPosition)) {
                val view = recycler.getViewForPosition(firstPosition + i)
                // Each card goes in at child index 0, so the first card placed (firstPosition)
                // ends up as the last child, which is the top of the stack.
                addView(view, 0)
                measureChildWithMargins(view, 0, 0)

                val l = paddingStart + min(i, maxVisibleItems - 1) * itemOffset
                val r = width - paddingEnd - max(0, itemCount - 1 - i) * itemOffset

                Log.v(
                        logTag,
                        "onLayoutChildren: first=$firstPosition, i=$i, l=$l, t=$t, r=$r, b=$b"
                )

                layoutDecorated(view, l, t, r, b)
            }
        }

        // The last child is the top card.
        val view = getChildAt(childCount - 1)
        if (view != null)
            anchorCenter = calculateViewCenter(view)
    }

    override fun canScrollHorizontally(): Boolean {
        return true
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        if (childCount == 0 || dx == 0)
            return 0

        val lastView = getChildAt(childCount - 1)
        if (lastView != null) {
            lastView.offsetLeftAndRight(-dx)
            // With itemOffset 40, maxVisibleItems 3, width 1080 and dx 30, this adds 40*30/1000 =
            // 1.2.
            accumulatedOffset += (itemOffset * 1.0f * dx) /
                    (width - (itemOffset * (maxVisibleItems - 1)))
            // The loop skips index 0 and the top card, so only the middle cards shift.
            for (i in (childCount - 2) downTo 1) {
                val v = getChildAt(i)
                if (v != null) {
                    // Whether the top card's center lies right of the anchor decides the shift
                    // direction.
                    if (calculateViewCenter(lastView) > anchorCenter)
                        v.offsetLeftAndRight(accumulatedOffset.toInt())
                    else
                        v.offsetLeftAndRight(-accumulatedOffset.toInt())
                }
            }

            // Takes off the whole pixels already applied and keeps the remainder: 1.2 becomes
            // about 0.2.
            if (abs(accumulatedOffset) >= 1)
                accumulatedOffset -= accumulatedOffset.toInt()
        }

        val top = childCount - 1
        val child = getChildAt(top)

        if (child != null) {
            // The top card leaves once it is wholly past either edge, and firstPosition grows in
            // both cases.
            if (getDecoratedLeft(child) >= width || getDecoratedRight(child) <= 0) {
                // de-attach top view
                if (recycler != null)
                    removeAndRecycleViewAt(top, recycler)
                firstPosition++
                Log.d(
                        logTag,
                        "scrollHorizontallyBy: Top view removed --> firstPosition=$firstPosition"
                )
            }
        }

        // right view attach
        val next = firstPosition + maxVisibleItems
        // Refills the stack up to maxVisibleItems + 1 cards, as long as adapter items remain.
        if (childCount < maxVisibleItems + 1 && next < (state?.itemCount ?: 0)) {
            if (recycler != null) {
                val view = recycler.getViewForPosition(next)
                addView(view, 0)
                measureChildWithMargins(view, 0, 0)
                val t = paddingTop
                val b = height - paddingBottom
                val l = paddingStart + (maxVisibleItems - 1) * itemOffset
                val r = width - paddingEnd
                layoutDecorated(view, l, t, r, b)
            }
            Log.d(
                    logTag,
                    "scrollHorizontallyBy: View added at right --> firstPosition=$firstPosition"
            )
        }

        // Reports the whole dx as consumed whenever any child is attached.
        return dx
    }
}
