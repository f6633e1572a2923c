// Stand-in for ExoPlayer 2.8's Player and ExoPlayer interfaces (the served ExoPlayer releases lack
// this API): the player members, states and listener callbacks that PlayActivity and PlayerView use.
package com.google.android.exoplayer2

import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray

interface Player {
    var playWhenReady: Boolean
    val playbackState: Int
    val currentPosition: Long
    val duration: Long

    fun seekTo(positionMs: Long)
    fun stop()
    fun release()
    fun addListener(listener: ExoPlayer.EventListener)
    fun removeListener(listener: ExoPlayer.EventListener)

    companion object {
        const val STATE_IDLE = 1
        const val STATE_BUFFERING = 2
        const val STATE_READY = 3
        const val DISCONTINUITY_REASON_SEEK = 1
    }
}

interface ExoPlayer : Player {
    interface EventListener {
        fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {}
        fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {}
        fun onLoadingChanged(isLoading: Boolean) {}
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
        fun onRepeatModeChanged(repeatMode: Int) {}
        fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
        fun onPlayerError(error: ExoPlaybackException?) {}
        fun onPositionDiscontinuity(reason: Int) {}
        fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {}
        fun onSeekProcessed() {}
    }
}

// Listener parameter types; this stand-in reports no timelines or playback parameters.
class Timeline

class PlaybackParameters

class ExoPlaybackException(cause: Throwable) : Exception(cause)
