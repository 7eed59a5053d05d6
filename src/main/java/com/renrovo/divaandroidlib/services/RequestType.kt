package com.renrovo.divaandroidlib.services

/** Kind of entitlement request; value is sent as the body's "Type". */
enum class RequestType(val value: String) {
    entitlement("entitlement"),
    heartbeat("heartbeat")
}
