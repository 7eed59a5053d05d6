package it.zenvolio.android.layoutmanagers

import android.graphics.PointF
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min

/**
 * @brief Android Layout Manager for horizontal card(like android tablet) arranged views.
 */
class CardLayoutManager(maxVisibleItems: Int, itemOffset: Int) : RecyclerView.LayoutManager(), RecyclerView.SmoothScroller.ScrollVectorProvider {
    /**
     * Child order runs bottom to top: index 0 is the deepest card, and the last child is
     * firstPosition, which draws on top.
     */
    private var maxVisibleItems: Int = maxVisibleItems
    private var firstPosition: Int = 0

    companion object {
        private var logTag = "CardLayoutManager"
    }

    private var itemOffset = itemOffset

    /**
     * Generate a RecyclerView.LayoutParams to support Horizontal layout.
     * @return RecyclerView.LayoutParams
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams? {
        // Placement ignores these sizes; every child gets explicit bounds from layoutDecorated.
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Called after a set of adapter updates are applied to the data set.
     * @param recycler RecyclerView.Recycler
     * @param state RecyclerView.State
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        Log.d(logTag, "onLayoutChildren: state=${state?.itemCount}")
        // With no items the attached cards go and nothing is laid out.
        if (state != null && state.itemCount == 0) {
            recycler?.let { removeAndRecycleAllViews(it) }
            return
        }
        if (recycler != null) {
            // Scrapping first lets rebinding reuse views while positions restart from
            // firstPosition.
            detachAndScrapAttachedViews(recycler)

            val t = paddingTop
            val b = height - paddingBottom

            // A data set that shrank below firstPosition brings its last item to the top, and
            // only the items from firstPosition on are laid out.
            firstPosition = max(0, min(firstPosition, (state?.itemCount ?: 0) - 1))
            val itemCount = min(maxVisibleItems, (state?.itemCount ?: 0) - firstPosition)

            for (i in 0 until itemCount) {
                val view = recycler.getViewForPosition(firstPosition + i)
                // Inserting at index 0 pushes earlier items up, so firstPosition ends as the last
                // child and draws on top.
                addView(view, 0)
                measureChildWithMargins(view, 0, 0)

                // Card i shifts right by i offsets at both edges. With width 1000, no padding,
                // itemOffset 20 and 3 cards: i=0 spans 0..960, i=1 spans 20..980, i=2 spans
                // 40..1000.
                val l = paddingStart + min(i, maxVisibleItems - 1) * itemOffset
                val r = width - paddingEnd - max(0, itemCount - 1 - i) * itemOffset

                Log.v(
                        logTag,
                        "onLayoutChildren: first=$firstPosition, i=$i, l=$l, t=$t, r=$r, b=$b"
                )

                layoutDecorated(view, l, t, r, b)
            }
        }
    }

    /**
     * Hide pixel under the right-most view in order to keep items in a stack.
     * Hidden pixel depends on right view position and max number of stacked views.
     * The first view (the right-most one) and the left-most view are the exceptions.
     * @param view View
     * @param dx Int
     */
    private fun offsetStackedViews(view: View, dx: Int) {
        // Too few children to form a stack, so nothing moves.
        if (childCount <= maxVisibleItems - 1) {
            return
        }
        // Skips the top card, which the caller moves, and index 0, the bottom card, which stays
        // put.
        for (i in childCount - 2 downTo 1) {
            val innerView = getChildAt(i)
            if (innerView != null) {
                val rightDecoratedBound = width - paddingEnd - (maxVisibleItems - 1) * itemOffset
                // This is 0 while the top card rests at its right bound and reaches itemOffset
                // once its right edge hits 0. For example, itemOffset 20 with right edge 480 of
                // bound 960 gives 10.
                val hiddenPixels =
                        (itemOffset * (1 - (getDecoratedRight(view) * 1.0f / rightDecoratedBound)))
                // An extra card attached at index 0 shifts every slot by one, so the slot is i -
                // 1. Otherwise the slot is i, floored at 1.
                val minStackIndex = if (childCount > maxVisibleItems) 0 else 1
                val indexShift = if (childCount > maxVisibleItems) 1 else 0
                val distance = width - paddingEnd - itemOffset * max(minStackIndex, i - indexShift)
                val distanceToLeft = distance - getDecoratedRight(innerView)
                // Positioning is absolute: the right edge becomes distance - hiddenPixels, so
                // repeated calls do not drift beyond float truncation.
                val offset = (hiddenPixels - distanceToLeft).toInt()
                innerView.offsetLeftAndRight(-offset)
            }
        }
    }

    /**
     * @return Boolean
     */
    override fun canScrollHorizontally(): Boolean {
        return true
    }

    /**
     * @param dx Int
     * @param recycler RecyclerView.Recycler?
     * @param state RecyclerView.State
     * @return Int
     */
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        if (childCount == 0 || dx == 0) {
            return 0
        }

        Log.v(logTag, "scrollHorizontallyBy: dx=$dx, firstPosition=$firstPosition, count=${state?.itemCount}")

        // scroll left
        if (dx > 0) {
            // right view attach
            val next = firstPosition + maxVisibleItems
            // The next unseen card goes to the bottom, in the deepest slot, keeping at most
            // maxVisibleItems + 1 children.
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

            // right view de-attach
            val top = childCount - 1
            val child = getChildAt(top)
            // The top card leaves only once it is fully past the left edge.
            if (child != null && getDecoratedRight(child) <= 0) {
                // de-attach top view
                if (recycler != null)
                    removeAndRecycleViewAt(top, recycler)
                firstPosition++
                Log.d(
                        logTag,
                        "scrollHorizontallyBy: Top view removed --> firstPosition=$firstPosition"
                )
            }

            // scroll to the left
            val last = getChildAt(childCount - 1)
            if (last != null) {
                // On the last item the scroll is refused and 0 is returned, so scrolling ends
                // there.
                if (firstPosition == (state?.itemCount ?: 0) - 1) {
                    Log.v(logTag, "scrollHorizontallyBy: SCROLL END STOP")
                    return 0
                }
                last.offsetLeftAndRight(-dx)
                offsetStackedViews(last, dx)
            }
        } else {
            // scroll right

            // left view attach
            val last = getChildAt(childCount - 1)
            // The previous item comes back only once the top card has returned to its resting left
            // edge.
            if (last != null && firstPosition > 0 && getDecoratedLeft(last) >= paddingStart) {
                firstPosition--
                if (recycler != null) {
                    val view = recycler.getViewForPosition(firstPosition)
                    // Added at the end so it draws above the current top card.
                    addView(view, childCount)
                    measureChildWithMargins(view, 0, 0)
                    val itemCount = min(maxVisibleItems, state?.itemCount ?: 0)
                    val t = paddingTop
                    val b = height - paddingBottom
                    // Placed fully left of x=0 with the top card's width, e.g. -960..0 in the
                    // layout example, ready to slide in.
                    val l = -(width - paddingStart - paddingEnd - (itemCount - 1) * itemOffset)
                    val r = 0
                    layoutDecorated(view, l, t, r, b)
                }
                Log.d(
                        logTag,
                        "scrollHorizontallyBy: View added at left --> firstPosition=$firstPosition"
                )
            }

            // bottom view de-attach
            if (getChildAt(childCount - 1) != null && childCount > maxVisibleItems + 1) {
                // Descending indices keep lower ones valid during removal. Afterwards
                // maxVisibleItems + 1 children remain: with 5 children and 3 visible, only index 0
                // goes.
                for (i in (childCount - 1 - (maxVisibleItems + 1)) downTo 0) {
                    Log.d(logTag, "scrollHorizontallyBy: Bottom view removed i=$i")
                    if (recycler != null)
                        removeAndRecycleViewAt(i, recycler)
                }
            }

            // scroll to the right
            val topView = getChildAt(childCount - 1)
            if (topView != null) {
                val leftEdge = getDecoratedLeft(topView) - paddingStart
                if (leftEdge >= 0 && firstPosition == 0) {
                    Log.v(logTag, "scrollHorizontallyBy: SCROLL START STOP")
                    return 0
                }
                // Clamps so the left edge lands on paddingStart. With leftEdge -30 and dx -50 the
                // card moves 30, not 50.
                topView.offsetLeftAndRight(-(if (leftEdge - dx <= 0) dx else leftEdge))
                offsetStackedViews(topView, dx)
            }
        }
        // The full dx is reported even when the move above was clamped.
        return dx
    }

    /**
     * Compute the horizontal offset of the horizontal scrollbar's thumb within the horizontal range.
     * @param state RecyclerView.State
     * @return Int
     */
    override fun computeHorizontalScrollOffset(state: RecyclerView.State): Int {
        // The offset is coarse. It is 0 while exactly maxVisibleItems children are attached and
        // the child at itemCount - 1 sits at or right of paddingStart. Otherwise it is itemCount
        // scrollable widths, halved unless only one child is attached.
        val viewsAlwaysVisible = (childCount == maxVisibleItems &&
                getChildAt(itemCount - 1) != null &&
                (getChildAt(itemCount - 1)?.let {
                    getDecoratedLeft(
                            it
                    ) >= paddingStart
                } ?: false))
        val allViewsVisible = childCount == 1
        val scrollableWidth = calculateScrollableWidth()
        return if (!viewsAlwaysVisible) {
            if (allViewsVisible) state.itemCount * scrollableWidth else state.itemCount * scrollableWidth / 2
        } else 0
    }

    /**
     * @return Int
     */
    private fun calculateScrollableWidth(): Int {
        // The 1 is subtracted after the product: width 1000, no padding, offset 20 and 3 visible
        // gives 939.
        return width - paddingStart - paddingEnd - itemOffset * maxVisibleItems - 1
    }

    /**
     * Compute the horizontal extent of the horizontal scrollbar's thumb within the horizontal range.
     * @return Int
     */
    override fun computeHorizontalScrollExtent(state: RecyclerView.State): Int {
        return calculateScrollableWidth()
    }

    /**
     * @param state RecyclerView.State
     * @return Int
     */
    override fun computeHorizontalScrollRange(state: RecyclerView.State): Int {
        // One scrollable width per item, the same as the extent.
        return calculateScrollableWidth() * state.itemCount
    }

    /**
     * Implement this method to help LayoutManager determine the direction in terms of scrolling
     * though this RecyclerView.SmoothScroller.ScrollVectorProvider does not define the scroll amounts.
     * @param targetPosition Int
     * @return PointF?
     */
    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        // Returns null when nothing is attached, so no direction is offered.
        if (childCount == 0) {
            return null
        }
        Log.v(logTag, "computeScrollVectorForPosition: targetPosition=$targetPosition")
        // Always points toward higher positions, whatever targetPosition is.
        return PointF(1f, 0f)
    }
}
