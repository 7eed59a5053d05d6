/*
 * Provides a WebView that turns on JavaScript, database and DOM storage, uses the default cache
 * mode and draws a transparent background. uiService is never read in this class.
 */
package com.renrovo.divaandroidlib.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView

import com.renrovo.divaandroidlib.services.UIService

@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class ExtendedWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): WebView(context, attrs, defStyleAttr) {
    var uiService: UIService? = null

    init {
        this.settings?.javaScriptEnabled = true
        this.settings?.setDatabaseEnabled(true)
        this.settings?.domStorageEnabled = true
        this.settings?.cacheMode = WebSettings.LOAD_DEFAULT

        this.setBackgroundColor(Color.TRANSPARENT)
    }

    fun dispose() {
        // Clearing both clients stops page and browser callbacks from reaching handlers set
        // elsewhere.
        this.webChromeClient = null
        this.webViewClient = null
    }
}
