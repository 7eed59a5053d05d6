/*
 * Interface only: init receives the settings, vocabulary, UI, string-resolver and menu services it
 * depends on. The three accessors expose events for a polled menu item, a stopped poll and a
 * selected tab fragment. The polling and visibility calls accept a null fragment and take the
 * orientation as an Int.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.Event0
import com.renrovo.divaandroidlib.ui.AdditionalInfo.AdditionalInfoWebViewFragment

/** Reloads the custom overlay web views (see CustomOverlayProvider). */
interface CustomOverlayService : DivaService {
    fun init(settingsService: SettingsService, vocabularyService: VocabularyService, uiService: UIService,
             stringResolver: StringResolverService, menuService: MenuService)
    fun onPoll(): Event<MenuItem>
    fun onStopPoll(): Event0
    fun onTabSelected(): Event<AdditionalInfoWebViewFragment>
    fun startPollingTimer(visibleAdditionalInfoFragment: AdditionalInfoWebViewFragment?, orientation: Int)
    fun stopPollingTimer()
    fun webviewFragmentBecomesVisible(currentItemDelayMilliseconds: Int, fragmentVisible: AdditionalInfoWebViewFragment?, orientation: Int)
}
