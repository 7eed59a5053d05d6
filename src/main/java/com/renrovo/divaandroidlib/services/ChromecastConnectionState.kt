/*
 * Connection state of the cast session: connected, connecting or disconnected.
 */
package com.renrovo.divaandroidlib.services

enum class ChromecastConnectionState {
    connected,
    connecting,
    disconnected
}
