/*
 * Lays out the player wrapper on a phone screen, as either a 16:9 strip pinned to the top or a box
 * filling the parent. initialize applies the layout once and again on each configuration change,
 * and the subscription is kept in disposables. update does nothing while engine is null.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintSet

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R

class PhoneView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0): BackAwareConstraintLayout(context, attrs, defStyleAttr) {

    override fun initialize(divaEngine: DivaEngine) {
        super.initialize(divaEngine)

        engine?.let {
            it.let {
                update()

                disposables += it.activityService.onConfigurationChanged.subscribe {
                    update()
                }
            }
        }

    }

    fun update(){
        engine?.let {
            val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

            val constraintSet = ConstraintSet()
            // Cloning the current constraints keeps every other child as it is, and only
            // player_wrapper's rules are rewritten below.
            constraintSet.clone(this)
            // All four sides are cleared so that a bottom link left from the fill case does not
            // carry over into the 16:9 case.
            constraintSet.clear(R.id.player_wrapper, ConstraintSet.LEFT)
            constraintSet.clear(R.id.player_wrapper, ConstraintSet.RIGHT)
            constraintSet.clear(R.id.player_wrapper, ConstraintSet.TOP)
            constraintSet.clear(R.id.player_wrapper, ConstraintSet.BOTTOM)

            constraintSet.connect(R.id.player_wrapper, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            constraintSet.connect(R.id.player_wrapper, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            constraintSet.connect(R.id.player_wrapper, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

            // A size of 0 means match constraints, so the height comes from the ratio or from the
            // top and bottom links.
            constraintSet.constrainHeight(R.id.player_wrapper, 0)

            // In fullscreen portrait there is no bottom link, so the height follows the width: a
            // parent 1080 px wide gives about 608 px.
            if (it.uiService.playerSize.isFullscreen() && isPortrait) {
                constraintSet.setDimensionRatio(R.id.player_wrapper, "16:9")
                constraintSet.constrainWidth(R.id.player_wrapper, 0)
            } else{
                // In every other case the wrapper fills the parent on all four sides, with no
                // ratio.
                constraintSet.setDimensionRatio(R.id.player_wrapper, null)
                constraintSet.connect(R.id.player_wrapper, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

                constraintSet.constrainWidth(R.id.player_wrapper, 0)
            }

            constraintSet.applyTo(this)
        }
    }




}
