/*
 * Shows the engine's current error as an overlay with a message and an optional button. initialize
 * subscribes to the ErrorService error event, which drives updateError, and to player state
 * changes, which can call dismiss. Dismissing, by the button or by playback resuming, hides the
 * view, runs the error's callback and clears the service. inflateLayout must run before any error
 * arrives, because updateError writes the lateinit views. dispose unsubscribes both listeners
 * under the same owner key, this, that was used to subscribe.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.Tuple

internal class ControlErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : UIView(context, attrs, defStyleAttr) {

    /**
     * Set in initialize and nulled in dispose, so the ?. calls in dismiss do nothing once the view
     * is disposed.
     */
    private var errorService: ErrorService? = null
    private var mediaPlayerService: MediaPlayerService? = null

    lateinit var errorButtonButton: Button
    lateinit var errorMessageTextView: TextView

    /**
     * Only the second element, the new state, is checked. PLAYING or BUFFERING dismisses the
     * error, and any other state leaves the view as it is.
     */
    private fun onMediaPlayerStateChanged(tuple: Tuple.Tuple2<State, State>) {
        when (tuple.second) {
            State.PLAYING,
            State.BUFFERING -> dismiss()
            else -> {}
        }
    }

    /**
     * A null error only hides the view. It does not clear the service and does not run the
     * callback.
     */
    private fun updateError(error: ErrorService.Error?) {
        if (error == null) {
            visibility = View.GONE
        } else {
            errorMessageTextView.text = error.message
            // A null or empty ok label makes the button INVISIBLE rather than GONE, so it keeps
            // its layout space.
            if (Commons.Strings.isNullOrEmpty(error.ok)) {
                errorButtonButton.text = ""
                errorButtonButton.visibility = View.INVISIBLE
            } else {
                errorButtonButton.text = error.ok
                errorButtonButton.visibility = View.VISIBLE
            }
            visibility = View.VISIBLE
        }
    }

    /**
     * Reached from the button and from playback resuming. The callback is read from the service's
     * error before clear is called.
     */
    fun dismiss() {
        visibility = View.GONE
        errorService?.error?.callback?.invoke()
        errorService?.clear()
    }

    /**
     * The owner key this matches the subscribeCompletion(this) calls in initialize.
     */
    override fun dispose() {
        errorService?.onError?.unsubscribe(this)
        errorService = null

        errorButtonButton.setOnClickListener(null)

        mediaPlayerService?.stateChanged?.unsubscribe(this)
        mediaPlayerService = null

        super.dispose()
    }

    /**
     * Assigns the lateinit views and routes the button click to dismiss.
     */
    override fun inflateLayout(context: Context) {
        View.inflate(getContext(), R.layout.control_error_view, this)
        errorMessageTextView = findViewById(R.id.message)
        errorButtonButton = findViewById(R.id.button)
        errorButtonButton.setOnClickListener {
            this@ControlErrorView.dismiss()
        }
    }

    /**
     * Both subscriptions are skipped silently if the service or its event is null.
     */
    override fun initialize(divaEngine: DivaEngine) {
        errorService = divaEngine.errorService
        errorService?.onError?.let { onError ->
            onError.subscribeCompletion(this) {
                updateError(it)
            }
        }

        mediaPlayerService = divaEngine.mediaPlayerService
        mediaPlayerService?.stateChanged?.let { stateChanged ->
            stateChanged.subscribeCompletion(this) {
                onMediaPlayerStateChanged(it)
            }
        }
    }
}
