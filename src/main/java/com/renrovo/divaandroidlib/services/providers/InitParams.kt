/*
 * Data class grouping three strings used as initialization parameters.
 */
package com.renrovo.divaandroidlib.services.providers

data class InitParams(
        val adTemplatePath: String,
        val templateKey: String,
        val videoType : String)
