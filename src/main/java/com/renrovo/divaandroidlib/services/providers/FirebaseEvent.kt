/*
 * Pairs an event type string with its Bundle payload in a data class.
 */
package com.renrovo.divaandroidlib.services.providers

import android.os.Bundle

data class FirebaseEvent(val type: String, val payload: Bundle)
