/*
 * Turns a zoomed cell index into guideline positions: cells 0–3 push each guideline to an edge,
 * and other indices keep it centred at 0.5.
 */
package com.renrovo.divaandroidlib.ui

object DivaFragmentQuadLayoutUtils {
    @JvmStatic
    fun guidelineHorizontalPercent(index: Int, count: Int): Float = when {
        // With no zoom and two players, the horizontal guideline sits at 1.
        index == -1 && count == 2 -> 1F
        index in listOf(0, 1) -> 1F
        index in listOf(2, 3) -> 0F
        else -> 0.5F
    }

    @JvmStatic
    fun guidelineVerticalPercent(index: Int): Float = when {
        index in listOf(0, 3) -> 1F
        index in listOf(1, 2) -> 0F
        else -> 0.5F
    }
}
