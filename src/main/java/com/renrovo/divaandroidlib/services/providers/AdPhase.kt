/*
 * Phase of an ad break: preroll, before the content, or midroll, during it.
 */
package com.renrovo.divaandroidlib.services.providers

enum class AdPhase {
    preroll,
    midroll
}
