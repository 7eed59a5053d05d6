/*
 * Root view that adds nothing of its own to UIView's engine setup, because initialize only
 * forwards to the superclass.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet

import com.renrovo.divaandroidlib.DivaEngine

class DivaRootView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : UIView(context, attrs, defStyleAttr) {
    override fun initialize(divaEngine: DivaEngine) {
        super.initialize(divaEngine)

    }
}
