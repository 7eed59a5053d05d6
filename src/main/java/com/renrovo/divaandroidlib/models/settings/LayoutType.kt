/*
 * Layout choice held by the behaviour settings: DIVA or EMBEDDED.
 */
package com.renrovo.divaandroidlib.models.settings

enum class LayoutType {
    DIVA, EMBEDDED
}
