/*
 * Models the ad service lifecycle as a closed set of states; every state except None carries the
 * InitParams, and Ready may also hold an ad template cursor.
 */
package com.renrovo.divaandroidlib.services.providers

sealed class ADVServiceState {
    class None : ADVServiceState()
    data class Initialized(val params: InitParams) : ADVServiceState()
    data class Ready(val params: InitParams, val adTemplateCursor: AdTemplateCursor?) : ADVServiceState()
    data class Preroll(val params: InitParams) : ADVServiceState()
    data class Midroll(val params: InitParams) : ADVServiceState()
    data class Error(val params: InitParams) : ADVServiceState()
}
