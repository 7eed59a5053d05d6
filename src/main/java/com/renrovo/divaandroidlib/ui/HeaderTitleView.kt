/*
 * Shows a header with a back button and a video title, and keeps the title current from engine
 * services. initialize takes the services from DivaEngine and subscribes to score changes, video
 * data changes, settings loads and configuration changes. Each of these recomputes the title
 * through Misc.getVideoTitle from the settings data, video data and score item. dispose
 * unsubscribes from the same events and clears the references. onLayout scales the title text from
 * the parent's width.
 */
package com.renrovo.divaandroidlib.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton

import androidx.core.content.ContextCompat

import com.renrovo.divaandroidlib.BuildConfig
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.Misc

class HeaderTitleView : UIView {
    private var activityService: ActivityService? = null
    private var pushService: PushService? = null
    private var videoDataService: VideoDataService? = null
    private var settingsService: SettingsService? = null
    private var analyticService: AnalyticService? = null
    private var mediaPlayerService: MediaPlayerService? = null

    private var backButton: ImageButton? = null
    private var titleText: FontTextView? = null
    private var easterEggView: EasterEggView? = null
    internal var easterDialog: AlertDialog? = null

    /**
     * Parent width in pixels last used to size the title. It stays 0 until a layout with a
     * non-zero parent width, and lets onLayout skip work when the width is unchanged.
     */
    internal var lastParentWidth: Int = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun inflateLayout(context: Context) {
        // The layout is inflated with this view as its root, so the child lookups below search
        // inside it; a missing id leaves its field null and later null-safe calls skip it.
        View.inflate(this.context, R.layout.diva_header_title, this)

        backButton = findViewById(R.id.header_back_button)
        titleText = findViewById(R.id.header_title_text)
        easterEggView = findViewById(R.id.header_easter_egg)
    }

    override fun dispose() {
        // The unsubscribes go through the service references, so they must run before those
        // references are set to null below.
        activityService?.onConfigurationChanged?.unsubscribe(this)
        settingsService?.settingsLoaded()?.unsubscribe(this)
        pushService?.scoreChange?.unsubscribe(this)
        videoDataService?.videoDataChange?.unsubscribe(this)
        backButton?.setOnClickListener(null)
        easterEggView?.setOnEasterEggListener(null)

        activityService = null
        settingsService = null
        pushService = null
        mediaPlayerService = null
        videoDataService = null
        backButton = null
        easterEggView = null
        analyticService = null

        super.dispose()
    }

    /**
     * Re-applies the back icon, hides the back button on TV, and recomputes the title from
     * whatever each service currently holds.
     */
    private fun update() {
        backButton?.let {
            it.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.back))
        }

        // The cast requires this view's context to be an Activity.
        if (Commons.Android.isTv(context as Activity)) {
            backButton?.let {
                it.visibility = View.GONE
            }
        }

        titleText?.let {
            // Any of the three arguments is null when its service is absent.
            it.text = Misc.getVideoTitle(settingsService?.settingData, videoDataService?.videoData, pushService?.scoreItem)
        }
        titleText?.visibility = View.VISIBLE
    }

    override fun initialize(divaEngine: DivaEngine) {
        activityService = divaEngine.activityService
        pushService = divaEngine.pushService
        videoDataService = divaEngine.videoDataService
        settingsService = divaEngine.settingsService
        analyticService = divaEngine.analyticService
        mediaPlayerService = divaEngine.mediaPlayerService

        // The new score item is used in place of pushService.scoreItem; the title only changes
        // when both the settings and video data services are present.
        pushService?.let {
            it.scoreChange?.let {
                it.subscribeCompletion(this, { play ->
                    settingsService?.let {
                        videoDataService?.let { videoData ->
                            titleText?.text = Misc.getVideoTitle(it.settingData, videoData.videoData, play)
                            titleText?.visibility = View.VISIBLE
                        }
                    }
                })
            }
        }

        videoDataService?.videoDataChange?.let {
            // The event payload is a pair whose second element is the video data used for the
            // title.
            it.subscribeCompletion(this, { videoData ->
                settingsService?.let {
                    pushService?.let { push ->
                        titleText?.text = Misc.getVideoTitle(it.settingData, videoData.second, push.scoreItem)
                        titleText?.visibility = View.VISIBLE
                    }
                }
            })
        }

        // Runs once so the header reflects the current state before any event arrives.
        update()

        // The subscription result is kept in disposables, and each configuration change re-applies
        // the icon, the TV check and the title.
        disposables += activityService?.let {
            it.onConfigurationChanged?.subscribe(this, { configuration ->
                update()
            })
        }

        settingsService?.let {
            it.settingsLoaded()?.subscribeCompletion(this, {
                update()
            })
        }

        videoDataService?.let {
            it.videoDataChange?.subscribe(this, { _ ->
                update()
            })
        }

        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // After dispose the service is null, so a click then does nothing.
                activityService?.let {
                    it.triggerBackPressed()
                }

            }
        });

        // Shows the library version and its dependencies
        easterEggView?.setOnEasterEggListener(object : EasterEggView.OnEasterEggListener {
            override fun onEasterEgg() {
                if (context == null)
                    return

                // The message starts with the version line, and each dependency follows on its own
                // line separated by CRLF. With no dependencies, only the version line appears.
                val sb = StringBuilder()
                sb.append("Diva: ").append("4.8.1")
                for (dep in BuildConfig.DEPENDENCIES)
                    sb.append("\r\n").append(dep)

                val builder = AlertDialog.Builder(context)
                builder
                    .setTitle("Library info")
                    .setMessage(sb.toString())
                    .setPositiveButton("Ok", object : DialogInterface.OnClickListener {
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                            easterDialog!!.dismiss()
                        }
                    } )

                // Each trigger builds a new dialog and replaces the stored reference, which the Ok
                // handler uses to dismiss it.
                this@HeaderTitleView.easterDialog = builder.create()
                this@HeaderTitleView.easterDialog!!.show()
            }
        })

        titleText?.visibility = View.VISIBLE
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // The cast requires the parent to be a View.
        val parent = parent as View
        val parentWidth = parent.width
        // A width of 0 means the parent is not measured yet, so sizing waits for a real width.
        if (parentWidth == 0 || lastParentWidth == parentWidth)
            return

        lastParentWidth = parentWidth

        // Shrink the title when the parent is narrow
        val titleSize = Commons.Math.pxToSp(context, resources.getDimension(R.dimen.title_on_video_text_size))
        // The threshold is 500dp in pixels. For example, a 20sp title dimension becomes 15sp when
        // the parent is at or below that width and stays 20sp above it.
        titleText?.textSize =
            if (lastParentWidth <= Commons.Math.dpToPx2(context, 500))
                titleSize * 0.75f
            else
                titleSize
    }
}
