/*
 * Sealed ad service events: Reset, Init with template path, key and video type, and LoadVast with
 * a cursor.
 */
package com.renrovo.divaandroidlib.services.providers

sealed class ADVServiceEvent{
    class Reset: ADVServiceEvent()
    data class Init(val adTemplatePath: String , val templateKey: String, val videoType: String): ADVServiceEvent()
    data class LoadVast(val vastInfo: AdTemplateCursor): ADVServiceEvent()
}
