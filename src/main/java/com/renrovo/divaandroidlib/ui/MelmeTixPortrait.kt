/*
 * Reuses the widget logic from MelmeTixLandscape but shows the view only in portrait orientation;
 * when the engine or activity service is null, the check is false and the view stays hidden.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import com.renrovo.divaandroidlib.services.ActivityService

class MelmeTixPortrait : MelmeTixLandscape {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override val orientationIsOk get() = engine?.activityService?.currentOrientation == ActivityService.DisplayOrientation.PORTRAIT
}
