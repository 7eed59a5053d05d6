/*
 * Shows or hides a MelmeTix widget view based on orientation, the service's visibility flag and TV
 * detection. After initialize, orientation events and visibility events each call refresh. When
 * all conditions hold, refresh shows the view and passes the current session to the WidgetView;
 * otherwise it hides the view.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.services.ActivityService
import com.melmetix.engagementsdk.widget.view.WidgetView

/**
 * Shown only when the orientation fits, the MelmeTix service is visible and the device is not a
 * TV. Subclasses change the orientation through orientationIsOk.
 */
open class MelmeTixLandscape : UIView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    override fun initialize(divaEngine: DivaEngine) {
        super.initialize(divaEngine)
        engine?.let {
            disposables += it.activityService.onOrientationChanged.subscribe {
                refresh()
            }
            disposables += it.melmeTixService.visibleChange.subscribe(true) {
                refresh()
            }
        }
    }

    /**
     * If the engine or its activity service is null, the comparison is false and the view stays
     * hidden.
     */
    open val orientationIsOk get() = engine?.activityService?.currentOrientation == ActivityService.DisplayOrientation.LANDSCAPE

    val isTv : Boolean
        get() {
            return Commons.Android.isTv(context)
        }

    fun refresh() {
        engine?.let {
            // All three conditions must hold; if any one fails, the else branch hides the view.
            if (orientationIsOk && it.melmeTixService.visible && !isTv) {
                visibility = View.VISIBLE
                Logger.debug("visible")
                // The session is applied again on every visible refresh; when it is null, the view
                // is shown without a session.
                it.melmeTixService.session?.let {
                    session ->
                    Logger.debug("Applying session $session")
                    findViewById<WidgetView>(R.id.diva_melmetix_widget_view).setSession(session)
                }
            } else {
                visibility = View.GONE
            }
        }
    }
}
