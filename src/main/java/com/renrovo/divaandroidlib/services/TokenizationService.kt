/*
 * Declares a service whose perform reports a String through a callback, with a separate cancel
 * call.
 */
package com.renrovo.divaandroidlib.services

interface TokenizationService : DivaService {
    fun perform(assetId: String, userId: String?, sessionId: String?, token: String, authKey: String, timeout: Int, callback: (String) -> Unit)
    fun cancel()
}
