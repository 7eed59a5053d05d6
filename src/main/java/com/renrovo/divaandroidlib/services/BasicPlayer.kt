/*
 * Defines the contract a media player implements. It exposes events for playback time, duration,
 * state transitions (a pair of State values), caption tracks, errors, framerate and bitrates,
 * alongside readable current values. It also has settable volume, bitrate limits and track
 * selections, plus transport commands to open a URL in a given format, play, pause, stop and seek.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.exceptions.DivaException
import com.renrovo.divaandroidlib.utils.Tuple

interface BasicPlayer {
    val currentTimeChanged: Event<Long>
    val durationChanged: Event<Long>
    val stateChanged: Event<Tuple.Tuple2<State, State>>
    var volume: Float
    val ccTracksChange: Event<List<TextTrack>>
    var ccTracks: List<TextTrack>
    val errorChanged: Event<DivaException?>
    var state: State
    val framerateChanged: Event<Float?>
    val videoBitrateChanged: Event<Long?>
    val audioBitrateChanged: Event<Long?>
    var minBitrateKbps: Int?
    var maxBitrateKbps: Int?
    var startingBitrateKbps: Int?
    var audioTrack: String
    val duration: Long
    val currentTime: Long
    var ccTrackSelected: String
    val videoBitrate: Long?
    val audioBitrate: Long?
    val framerate: Float?
    val error: DivaException?
    fun openUrl(url: String, format: Format)
    fun play()
    fun pause()
    fun stop()
    fun seekToLive()
    fun seekTo(milliseconds: Long)
}
