/*
 * Loads and periodically reloads the web page shown in a visible additional-info tab. Each tab is
 * matched to the menu item at its position in the MenuService items, and the page URL is built
 * from that item through the StringResolverService. When a tab becomes visible, onTabSelected
 * fires and startPollingTimer either loads the page once or starts a TimerEx whose ticks reload it
 * through poll and fire onPoll. Stopping a running timer completes onStopPoll. init must run
 * before dispose, which dereferences the injected services with !!.
 */
package com.renrovo.divaandroidlib.services.providers

import android.os.Handler
import android.os.Looper

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.Event0
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.settings.SettingsCustomOverlayModel
import com.renrovo.divaandroidlib.services.CustomOverlayService
import com.renrovo.divaandroidlib.services.MenuItem
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.ui.AdditionalInfo.AdditionalInfoWebViewFragment
import com.renrovo.divaandroidlib.utils.TimerEx

import kotlin.math.max

class CustomOverlayProvider :
        CustomOverlayService {
    override var disposables: List<Disposable> = listOf()
    private val onPoll = Event<MenuItem>()
    private val onStopPoll = Event0()
    private val onTabSelected = Event<AdditionalInfoWebViewFragment>()
    private val onTabsDataReady = Event<List<SettingsCustomOverlayModel.ItemModel>>()
    private val postedRequests = HashMap<Int, Runnable>()
    private var settingsService: SettingsService? = null
    private var vocabularyService: VocabularyService? = null
    private var uiService: UIService? = null
    private var stringResolver: StringResolverService? = null
    private var timerEventsUpdater: TimerEx? = null
    private var menuService: MenuService? = null

    /**
     * The handler is bound to the main looper, so the callbacks removed through it are ones queued
     * on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * This runs on every timer tick. It does nothing if the fragment is null, if its position has
     * no menu item, or if orientation is 2; otherwise it reloads the page as a polling request and
     * then fires onPoll with that item.
     */
    private fun poll(visibleAdditionalInfoFragment: AdditionalInfoWebViewFragment?, orientation: Int) {
        when (visibleAdditionalInfoFragment) {
            null -> return
            else -> {
                val visibleFragmentPosition = visibleAdditionalInfoFragment.position
                val item = menuService?.items?.getOrNull(visibleFragmentPosition) ?: return

                if (orientation == 2)
                    return

                request(visibleAdditionalInfoFragment, orientation, true)
                onPoll.trigger(item)
            }
        }
    }

    override fun dispose() {
        super.dispose()
        stopPollingTimer()
        onPoll.dispose()
        onStopPoll.dispose()
        onTabSelected.dispose()
        onTabsDataReady.dispose()

        // These !! calls throw if init never ran.
        settingsService!!.settingsLoaded().unsubscribe(this)
        vocabularyService!!.dataLoaded().unsubscribe(this)
        uiService!!.rootChange.unsubscribe(this)

        this.stringResolver = null
        this.menuService = null
    }

    override fun init(
        settingsService: SettingsService,
        vocabularyService: VocabularyService,
        uiService: UIService,
        stringResolver: StringResolverService,
        menuService: MenuService
    ) {
        this.settingsService = settingsService
        this.vocabularyService = vocabularyService
        this.uiService = uiService
        this.stringResolver = stringResolver
        this.menuService = menuService
    }

    override fun onPoll(): Event<MenuItem> {
        return this.onPoll
    }

    override fun onStopPoll(): Event0 {
        return this.onStopPoll
    }

    override fun onTabSelected(): Event<AdditionalInfoWebViewFragment> {
        return this.onTabSelected
    }

    /**
     * The resolved navigationLink gets the resolved templateName parameter appended with "&" when
     * it already contains "?", and with "?" otherwise, e.g. "page" becomes "page?templateName=…"
     * and "page?a=1" becomes "page?a=1&templateName=…". Nothing loads if the resolver or fragment
     * is null, if the position has no item, or if the fragment has no web view.
     */
    fun request(
        visibleAdditionalInfoFragment: AdditionalInfoWebViewFragment?,
        orientation: Int,
        isPolling: Boolean
    ) {
        when {
            stringResolver == null || visibleAdditionalInfoFragment == null -> return
            else -> {
                val visibleFragmentPosition = visibleAdditionalInfoFragment.position
                val item = menuService?.items?.getOrNull(visibleFragmentPosition) ?: return

                visibleAdditionalInfoFragment.customWebView?.webView?.let { webView ->
                    stringResolver?.resolve(item.navigationLink)!!.let {
                        val requestUrl = "$it${if (it.contains("?")) "&" else "?"}${stringResolver?.resolve("templateName={P.currentTemplate}")}"
                        Logger.debug("custom overlay ${if (isPolling) "polling" else "init request"} for: $requestUrl")
                        webView.loadUrl(requestUrl)
                    }
                }
            }
        }
    }

    override fun startPollingTimer(visibleAdditionalInfoFragment: AdditionalInfoWebViewFragment?, orientation: Int) {
        // Stopping first keeps at most one timer alive, so a previous tab stops polling when
        // another tab starts; if a timer was running, this also completes onStopPoll.
        stopPollingTimer()

        when (visibleAdditionalInfoFragment) {
            null -> return
            else -> {
                val visibleFragmentPosition = visibleAdditionalInfoFragment.position
                val item = menuService?.items?.getOrNull(visibleFragmentPosition) ?: return

                // An interval of 0 loads the page once and starts no timer. Any other value starts
                // a timer with a period of at least 1000, e.g. 500 becomes 1000 and 5000 stays
                // 5000, and the page is then reloaded from its ticks through poll.
                val interval = item.pollingInterval.toInt()
                when (interval) {
                    0 -> request(visibleAdditionalInfoFragment, orientation, false)
                    else -> {
                        this.timerEventsUpdater = TimerEx(max(interval, 1000))
                        // The closure captures this fragment and orientation, so each tick polls
                        // the same tab until the timer is stopped or replaced.
                        timerEventsUpdater!!.timerTick.subscribeCompletion(this) {
                            poll(visibleAdditionalInfoFragment, orientation)
                        }
                        timerEventsUpdater!!.start()
                    }
                }
            }
        }
    }

    override fun stopPollingTimer() {
        // If no timer is running it returns at once, so onStopPoll completes only when a timer is
        // actually stopped.
        val t = timerEventsUpdater ?: return
        t.stop()
        t.dispose()
        timerEventsUpdater = null
        onStopPoll.complete()
    }

    override fun webviewFragmentBecomesVisible(currentItemDelayMilliseconds: Int, fragmentVisible: AdditionalInfoWebViewFragment?, orientation: Int){
        // la notifica del cambio tab,appena prima di selezionare il nuovo item, tolgo la callback "request" della position precedente
        // (se non ancora eseguita)
        val r = postedRequests[currentItemDelayMilliseconds]
        if(r != null){
            handler.removeCallbacks(r)
        }

        // For a non-null fragment, onTabSelected fires before the page is loaded or polling
        // starts.
        fragmentVisible?.let {
            onTabSelected.trigger(it)
            startPollingTimer(fragmentVisible, orientation)
        }
    }
}
