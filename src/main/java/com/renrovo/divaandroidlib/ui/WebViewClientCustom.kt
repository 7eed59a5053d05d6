/*
 * Keeps the WebView background transparent on every callback and drives an optional progress
 * indicator. The indicator is shown when a page starts loading. It is hidden once a real page,
 * meaning not about:blank, finishes or becomes visible. At that point a message is posted to the
 * page through JavaScript, and its result is logged.
 */
package com.renrovo.divaandroidlib.ui

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import com.renrovo.divaandroidlib.logging.Logger

class WebViewClientCustom(val progressBar: View?) : WebViewClient() {

    override fun onPageFinished(webView: WebView, url: String) {
        // Zero ARGB is fully transparent.
        webView.setBackgroundColor(0x00000000)
        // For about:blank the progress bar stays visible and no message is sent.
        if (webView.url != null && webView.url != "about:blank") {
            progressBar?.visibility = View.GONE
            webView.evaluateJavascript("postMessage('DIVA_PLAYER_IFRAME_DISPLAYED', '*');") { value ->
                Logger.debug(value)
            }
        }
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        view.setBackgroundColor(0x00000000)
        progressBar?.visibility = View.VISIBLE
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.setBackgroundColor(0x00000000)
        // Returning true stops the WebView from loading the requested URL itself, and nothing here
        // loads it instead.
        return true
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        view.setBackgroundColor(0x00000000)
    }

    override fun onPageCommitVisible(webView: WebView, url: String) {
        super.onPageCommitVisible(webView, url)
        // This callback and onPageFinished can both fire for one load, so the message may be
        // posted twice.
        if (webView.url != null && webView.url != "about:blank") {
            progressBar?.visibility = View.GONE
            webView.evaluateJavascript("postMessage('DIVA_PLAYER_IFRAME_DISPLAYED', '*');") { value ->
                Logger.debug(value)
            }
        }
    }
}
