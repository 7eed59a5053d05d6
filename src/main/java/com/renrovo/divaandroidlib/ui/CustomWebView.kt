/*
 * Hosts a web view that loads URLs delivered by a push overlay track. inflateLayout and initialize
 * are empty, so inflateIfNeeded does the inflation and service lookup lazily from engine.
 * dataOverlayStartPolling registers a track and loads each non-null URL it emits with a
 * templateName query appended. dataOverlayStopPolling unsubscribes and removes it. If engine is
 * null, pushService stays null, track stays null and nothing loads.
 */
package com.renrovo.divaandroidlib.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.services.PushEngine.OverlayTrackItem
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.StringResolverService

internal class CustomWebView : UIView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private var pushService: PushService? = null
    private var stringResolverService: StringResolverService? = null
    private var track: OverlayTrackItem? = null

    private var currentView: View? = null
    /**
     * Read both when the track is added and when each URL is built.
     */
    var isContestual: Boolean = false
    var webView : ExtendedWebView? = null
    var progressBar : ProgressBar? = null

    fun dataOverlayStartPolling(trackId: String) {
        inflateIfNeeded()

        track = pushService?.overlayTrackAdd(trackId, isContestual)
        track?.dataChange?.subscribe(this) { t ->
            if( t != null) {
                var finalUrl = t + (if(t.contains("?")) "&" else "?")
                if(isContestual) {
                    // The contextual case passes P.currentTemplate and mobileContextual to the
                    // resolver as extra arguments.
                    finalUrl+= stringResolverService?.resolve("templateName={P.currentTemplate}", "P.currentTemplate", "mobileContextual")
                }else{
                    finalUrl+= stringResolverService?.resolve("templateName={P.currentTemplate}")
                }
                Logger.debug( "Loading url $finalUrl")
                webView?.loadUrl(finalUrl)
            }
        }
    }

    /**
     * Once track is null, calling this again does nothing.
     */
    fun dataOverlayStopPolling() {
        track?.dataChange?.unsubscribe(this)
        track?.let { pushService?.overlayTrackRemove(it) }
        track = null
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun inflateLayout(context: Context) {

    }


    override fun initialize(divaEngine: DivaEngine) {

    }

    /**
     * Stops polling first, while pushService is still set, so the track can be removed.
     */
    override fun dispose() {
        dataOverlayStopPolling()
        pushService = null
        stringResolverService = null
        webView?.dispose()
        webView = null
        super.dispose()
    }

    fun inflateIfNeeded() {
        val engine = this.engine
        if( engine == null) return

        // The webView child marks an earlier inflation. View.inflate with this as root returns
        // this view, so the lookups through currentView search this view.
        if(findViewById<View>(R.id.webView) == null){
            currentView = View.inflate(context, R.layout.custom_web_view, this)
            webView = currentView?.findViewById(R.id.webView)
            progressBar = currentView?.findViewById(R.id.webView_loader)
            // The client receives the progress bar that sits next to the web view.
            webView?.webViewClient = WebViewClientCustom(progressBar)

            pushService = engine.pushService
            webView?.uiService = engine.uiService
            stringResolverService = engine.stringResolverService
        }

    }
}
