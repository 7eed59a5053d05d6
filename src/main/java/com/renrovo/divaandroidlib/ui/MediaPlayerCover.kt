/*
 * Shows a cover image over the media player only while a Chromecast connection is reported.
 * initialize takes the services from the engine and subscribes to connection changes and to video
 * data changes, and each event calls refresh. refresh sets visibility and, when connected, fills
 * urls with candidate image addresses. downloadAndSetBackgroundImage then shows the bitmap cached
 * on uiService and works through urls one download at a time until one succeeds or the list runs
 * out.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.services.ChromecastService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.web.Http
import okhttp3.Response
import java.io.IOException

class MediaPlayerCover : UIView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        // Starts hidden, and refresh makes it visible only once the connection state is connected.
        this.visibility = View.GONE
    }

    var chromecast: ChromecastService? = null
    var uiService: UIService? = null
    var settingsService: SettingsService? = null
    var resolver: StringResolverService? = null
    var videoDataService: VideoDataService? = null
    var image: ImageView? = null

    /**
     * Candidate URLs in priority order, consumed from the front by each download attempt and
     * replaced on every connected refresh.
     */
    var urls: MutableList<String> = mutableListOf()

    override fun initialize(divaEngine: DivaEngine) {
        chromecast = divaEngine.chromecastService
        resolver = divaEngine.stringResolverService
        uiService = divaEngine.uiService
        videoDataService = divaEngine.videoDataService
        settingsService = divaEngine.settingsService

        // register chromecast event
        chromecast?.connectionStateChange?.subscribe(this) {
            // Any connection state change re-evaluates visibility and restarts the cover download.
            refresh()
        }

        // A refresh runs only when the video id changes. When old is null, its id reads as null,
        // so the first non-null id triggers one.
        disposables += engine?.videoDataService?.videoDataChange?.subscribe { (old, new) ->
            if (old?.videoId != new.videoId) {
                refresh()
            }
        }

        // Applies the current state at once instead of waiting for the first event.
        refresh()
    }

    override fun dispose() {
        // Unsubscribes with the same owner that was passed to subscribe in initialize.
        chromecast?.connectionStateChange?.unsubscribe(this)
        chromecast = null
        uiService = null
        settingsService = null
        resolver = null
        super.dispose()
    }

    fun refresh() {
        // The image view is looked up on each refresh; if it is absent, image stays null and every
        // image update is skipped.
        image = this.findViewById(R.id.media_player_cover_image)

        val isChromecastConnected = chromecast?.connectionState == ChromecastConnectionState.connected

        this.visibility = if (isChromecastConnected) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // When disconnected, the view is only hidden, and urls is left as it is.
        if (!isChromecastConnected) return

        // domain model
        var uris = if (isChromecastConnected) {
            // The list order sets priority: the thumbnail is tried first and the cast background
            // second; a null entry drops out below.
            listOf(
                videoDataService?.videoData?.thumbnailUrl,
                settingsService?.settingData?.settingsVideoCastModel?.castBackground
            )
        } else {
            listOf()
        }

        // After the nulls are removed, urls holds zero to two entries.
        urls = uris.filterNotNull().toMutableList()

        downloadAndSetBackgroundImage()
    }

    fun downloadAndSetBackgroundImage() {
        image?.let {
            // The cached bitmap is shown at once, and again on every retry, while the next
            // download runs.
            it.setImageBitmap(uiService?.mediaPlayerCoverBitmap)
        }

        // An empty list ends the retry chain.
        if (urls.size < 1) return

        // The URL is removed before downloading, so a retry moves on to the next one; with no
        // resolver or a null result, the chain stops here.
        val u: String = resolver?.resolve(urls.removeAt(0)) ?: return

        // on failure, fall back to the next url in the list
        Http.getBitmap(u, object : Http.LambdaBitmapCb {
            override fun onResult(e: IOException?, response: Response?, bitmap: Bitmap?) {
                if (bitmap != null) {
                    // The view and the cache are updated through the main handler.
                    DivaHandlers.main.post {
                        image?.setImageBitmap(bitmap)
                        uiService?.mediaPlayerCoverBitmap = bitmap
                    }
                } else {
                    DivaHandlers.main.post {
                        // With two URLs, a failed thumbnail leads to a second call that tries the
                        // background; if that fails too, a third call stops at the size check.
                        downloadAndSetBackgroundImage()
                    }
                }
            }
        })
    }
}
