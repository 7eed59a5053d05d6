/*
 * Image view that shows an event icon whose URL is read from settings, keyed by event type and
 * icon weight. receiveSettings must supply a SettingsService before load, which stores the type
 * and weight and fetches through applyIcon. dispose clears the image and drops the service, so
 * load throws again until receiveSettings is called once more.
 */
package com.renrovo.divaandroidlib.components

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView

import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.utils.Views
import com.renrovo.divaandroidlib.web.Http

import okhttp3.Call

class EventIconImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : ImageView(context, attrs, defStyle) {

    enum class IconWeight {
        big,
        mini
    }
    private var weight = IconWeight.big
    private var eventType: String = ""
    private var call : Call? = null
    private var settingsService: SettingsService? = null

    fun receiveSettings(settingsService: SettingsService?) {
        this.settingsService = settingsService
    }

    fun load(eventType: String, weight : IconWeight) {
        this.settingsService ?: throw Exception("Must call receiveSettings() before call load()")

        this.weight = weight
        this.eventType = eventType
        applyIcon()
    }

    fun dispose(){ setImageBitmap(null); settingsService = null }

    private fun applyIcon() {
        val settingsService = this.settingsService ?: return
        // With no settings data yet this returns early, leaving the current image and any pending
        // request untouched.
        settingsService.settingData ?: return

        this.call?.let { it.cancel(); this.call = null }
        this.setImageBitmap(null)

        try {
            // the icon key is built from the event type and the weight name, e.g. "<eventType>_big"
            val param = settingsService.settingData?.settingsCustomPbPModel?.getParam("${eventType}_${weight}")
            // A key absent from the settings is logged and the view is hidden, with no request
            // started.
            if (param == null) {
                Logger.debug("missing icon for ${eventType}_${weight}")
                Views.hide(this)
                return
            }
            call = Http.initImageViewFromUrl(this, param.resolvedValue)
        } catch (e: Exception) {
            Views.hide(this)
        }
    }

    override fun setImageBitmap(bm: Bitmap?) {
        // Unlike CachedImageView, the bitmap is set directly on the calling thread, between hiding
        // and the show animation.
        Views.hide(this, true)
        super.setImageBitmap(bm)
        Views.Animation.show(this)
    }
}
