package com.renrovo.divaandroidlib.exceptions

/**
 * The errors the engine shows. Before the vocabulary is loaded only the two texts given by the
 * app can be shown; later errors hold vocabulary keys and are translated when shown.
 */
class Errors(private val settingsError: String, private val networkError: String) {

    /** The settings could not be loaded or parsed. */
    fun settingsError() = ErrorData("", settingsError, "", false)

    /** The vocabulary could not be loaded. */
    fun vocabularyError01() = ErrorData("", networkError, "", false)

    /** The vocabulary was loaded but could not be parsed, or holds no word. */
    fun vocabularyError02() = ErrorData("", settingsError, "", false)

    companion object {
        private const val BUTTON_OK = "diva_error_button_ok"

        @JvmStatic
        fun videoDataError() = ErrorData("", "diva_error_videodata", BUTTON_OK, true)

        @JvmStatic
        fun videoError() = ErrorData("", "diva_error_video", BUTTON_OK, true)

        @JvmStatic
        fun drmError() = ErrorData("", "diva_error_drm", BUTTON_OK, true)

        @JvmStatic
        fun highlightsError() = ErrorData("", "diva_error_highlights", BUTTON_OK, true)

        @JvmStatic
        fun multicamError() = ErrorData("", "diva_error_multicam", BUTTON_OK, true)
    }
}
