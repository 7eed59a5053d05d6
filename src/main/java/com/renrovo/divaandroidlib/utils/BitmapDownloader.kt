/*
 * Downloads bitmaps by URL and caches one Bag per URL, so repeated requests for the same URL share
 * a single HTTP call. A Bag moves from none to pending to complete. Each change stores a new copy
 * in the cache, but the copy keeps the same Event, so callbacks subscribed while pending are still
 * triggered when the download ends. reset cancels calls, disposes events and empties the cache,
 * and dispose simply calls reset.
 */
package com.renrovo.divaandroidlib.utils

import android.graphics.Bitmap
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.web.Http
import okhttp3.Call
import okhttp3.Response
import java.io.IOException

class BitmapDownloader: Disposable {

    data class Bag(
        val event: Event<Bitmap?> = Event(),
        val call: Call? = null,
        val bitmap: Bitmap? = null,
        val state: BagState = BagState.none
    )

    enum class BagState {
        none,
        pending,
        complete
    }

    private val cache = mutableMapOf<String, Bag>()

    /**
     * Stores an empty Bag on the first request, so getImage always finds an entry whose state
     * starts at none.
     */
    private fun getBag(url: String): Bag {
        var bag = cache[url]
        if (bag == null) {
            bag = Bag()
            cache[url] = bag
        }
        return bag
    }

    override fun dispose() {
        reset()
    }

    fun getImage(url: String, cb: (Bitmap?) -> Unit) {
        var bag = getBag(url)
        when (bag.state) {
            BitmapDownloader.BagState.none -> {
                bag.event.subscribe(this, cb)
                Logger.debug("Begin downloading $url")
                // The copy keeps the Event that cb was just subscribed to. The pending Bag is put
                // into the cache only after Http.getBitmap returns the Call.
                bag = bag.copy(state = BitmapDownloader.BagState.pending, call = Http.getBitmap(url, object : Http.LambdaBitmapCb {
                    override fun onResult(e: IOException?, response: Response?, bitmap: Bitmap?) {
                        // If reset ran meanwhile, the entry is gone and the result is dropped.
                        // Cache update and notification happen on the main handler, so subscribers
                        // run there.
                        DivaHandlers.main.post {
                            val cachedBag = cache[url] ?: return@post
                            // The state becomes complete even when the download failed and bitmap
                            // is null.
                            val copiedBag = cachedBag.copy(state = BagState.complete, bitmap = bitmap)
                            cache[url] = copiedBag

                            Logger.debug("Finished downloading $url")
                            copiedBag.event.trigger(bitmap)
                            // Clearing subscribers after the trigger matters because later
                            // requests take the complete branch, which never subscribes.
                            copiedBag.event.unsubscribe(this@BitmapDownloader)
                        }
                    }
                }))
                cache[url] = bag
            }
            BitmapDownloader.BagState.pending -> {
                Logger.debug("Waiting download $url")
                bag.event.subscribe(this, cb)
            }
            BitmapDownloader.BagState.complete -> {
                Logger.debug("Already present $url")
                // Answers synchronously on the caller's thread from the cached value. After a
                // failed download this returns null and does not retry.
                cb(bag.bitmap)
            }
        }
    }

    fun reset() {
        cache.map {
            it.value.event.unsubscribe(this)
            it.value.event.dispose()
            it.value.call?.cancel()
        }
        cache.clear()
    }
}
