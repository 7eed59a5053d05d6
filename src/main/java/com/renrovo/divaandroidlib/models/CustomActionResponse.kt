/*
 * Holds an action id with two untyped string-keyed maps, eventArguments and pathComposer.
 */
package com.renrovo.divaandroidlib.models

class CustomActionResponse (
        val actionId: String,
        val eventArguments: Map<String, Any>,
        val pathComposer: Map<String, Any>
){}
