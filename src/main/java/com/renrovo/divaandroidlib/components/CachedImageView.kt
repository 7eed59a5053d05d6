/*
 * Image view that loads a bitmap from a URL through Http.initImageViewFromUrl and keeps the
 * returned call so a newer load can cancel it. Every bitmap change goes through the overridden
 * setImageBitmap, which hides the view, posts the real update to the main handler and then starts
 * the show animation.
 */
package com.renrovo.divaandroidlib.components

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView

import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.Views
import com.renrovo.divaandroidlib.web.Http

import okhttp3.Call

class CachedImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : ImageView(context, attrs, defStyle) {

    private var call : Call? = null

    fun load(url: String) = applyIcon(url)

    fun dispose(){ setImageBitmap(null) }

    private fun applyIcon(url: String) {
        // Cancel the earlier request first so a slow response for an old URL cannot replace the
        // new image.
        call?.let { it.cancel(); call = null }
        this.setImageBitmap(null)

        try {
            call = Http.initImageViewFromUrl(this, url)
        } catch (e: Exception) {
            Views.hide(this)
        }
    }

    override fun setImageBitmap(bm: Bitmap?) {
        Views.hide(this, true)
        DivaHandlers.main.post {
            super.setImageBitmap(bm)
        }
        Views.Animation.show(this)
    }
}
