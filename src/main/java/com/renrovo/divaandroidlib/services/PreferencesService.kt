/*
 * Opens the app-private shared preferences file named by KEY once at construction and exposes it
 * to other services. It also offers a token property that reads from and writes to that file
 * directly. Writes use apply, so they are committed asynchronously.
 */
package com.renrovo.divaandroidlib.services

import android.content.Context
import android.content.SharedPreferences
import com.renrovo.divaandroidlib.events.Disposable

class PreferencesService(val context: Context) : DivaService {

    override var disposables: List<Disposable> = listOf()

    companion object {
        val KEY = "divapreferences"
    }

    var melmeTixAccessToken: String

        get() {
            return sharedPreferences.getString("melmeTixAccessToken", "") ?: ""
        }

        set(value) {
            val editor = sharedPreferences.edit()
            editor.putString("melmeTixAccessToken", value)
            editor.apply()
        }

    val sharedPreferences: SharedPreferences

    init {

        this.sharedPreferences = context.getSharedPreferences(KEY, Context.MODE_PRIVATE)

    }

    override fun dispose() {

        super.dispose()

    }

}
