/*
 * Holds two integers and a string, all read-only once constructed.
 */
package com.renrovo.divaandroidlib.services.PushEngine

class PushSentinel(val p: Int, val s: Int, val g: String)
