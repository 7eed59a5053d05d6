package com.renrovo.divaandroidlib.services.providers.Tokenization.akamai.v2

/** Inputs of a URL token: client IP, start time (s), window (s), hex key, ACL. */
class D3AkamaiTokenConfig {
    var IP: String = ""
    var startTime: Long = 0
    var window: Int = 0
    var key: String = ""
    var earlyURLEncoding: Boolean = false
    var acl: String = ""
}
