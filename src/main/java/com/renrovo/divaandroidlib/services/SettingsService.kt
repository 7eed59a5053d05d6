/*
 * Loads player settings from a signed XML string or a URL. The signature is checked and a section
 * decrypted with the shared key before the result is parsed into settingData. Success completes
 * the event returned by settingsLoaded. Failures, including download errors and exceptions while
 * checking or parsing, are reported through settingsError instead of being thrown. setSharedKey
 * has to run before loading for its key to be used.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.Event0
import com.renrovo.divaandroidlib.exceptions.DivaException
import com.renrovo.divaandroidlib.exceptions.DownloadException
import com.renrovo.divaandroidlib.exceptions.ParsingException
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.SettingsModel
import com.renrovo.divaandroidlib.models.settings.SettingsTrackingModel
import com.renrovo.divaandroidlib.parsers.SettingsParser
import com.renrovo.divaandroidlib.services.providers.StringResolverSignature.EncryptionSection
import com.renrovo.divaandroidlib.services.providers.StringResolverSignature.SignatureCheck
import com.renrovo.divaandroidlib.web.Http

class SettingsService(private var _resolver: StringResolverService?) : DivaService {
    var settingData: SettingsModel? = null

    override var disposables = listOf<Disposable>()

    private var sharedKey = ""

    private val settingsChange = Event0()
    val settingsError = Event<DivaException>()

    override fun dispose() {
        super.dispose()
        settingsChange.dispose()
        settingsError.dispose()
        _resolver = null
    }

    fun loadFromString(xml: String) {
        try {
            // The signature check comes first, so XML that fails it never reaches decryption or
            // parsing.
            if (!SignatureCheck().checkSignature(xml, sharedKey)) {
                Logger.error("Signature mismatch")
                settingsError.trigger(ParsingException("Signature mismatch"))

                return
            }

            val document = EncryptionSection().checkDecryptedSection(xml, sharedKey) ?: run {
                settingsError.trigger(ParsingException("Unable to decrypt"))
                return
            }

            settingData = SettingsParser(_resolver, document).parse()
            if (settingData == null) {
                settingsError.trigger(ParsingException("cannot parse settingData"))
                return
            }

            settingsChange.complete()
        } catch (e: Exception) {
            settingsError.trigger(ParsingException(e))
        }
    }

    fun loadFromUrl(url: String) {
        if (Commons.Strings.isNullOrWhiteSpace(url)) {
            return
        }

        // Transport errors and invalid HTTP responses become DownloadException. A valid body goes
        // through loadFromString and all of its checks.
        Http.get(url) { e, response, s ->
            if (e != null) {
                settingsError.trigger(DownloadException(e))

                return@get
            }

            if (!Http.responseValidate(response)) {
                settingsError.trigger(DownloadException(response.message()))
                return@get
            }

            loadFromString(s)
        }
    }

    fun lookupTrackingItem(key: String): SettingsTrackingModel.ItemModel? {
        // Returns the first item whose lowercased type equals key. Key itself is not lowercased,
        // so only a lower-case key can match. The return inside forEach exits the whole function.
        settingData?.settingsTrackingModel?.let {
            (0 until it.itemsSize)
                    .map { i -> it.getItem(i) }
                    .filter { key == it.type?.toLowerCase() }
                    .forEach { return it }
        }

        return null
    }

    // A null or empty key is stored as an empty string
    fun setSharedKey(_sharedKey: String?) {
        sharedKey = if(_sharedKey == null) {
            ""
        } else {
            if(_sharedKey.isEmpty()) {
                null
            }
            else {
                _sharedKey
            } ?: ""
        }
    }

    fun settingsLoaded() = settingsChange
}
