// Stand-in for ExoPlayer 2.8's SimpleExoPlayer, ExoPlayerFactory and DefaultLoadControl (the served
// ExoPlayer releases lack this API). Nothing is decoded or rendered: the player keeps its state and
// playWhenReady, moves its position on with the clock while playing, and takes its duration from the
// HLS playlist. Listeners are called on the main thread.
package com.google.android.exoplayer2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

class SimpleExoPlayer internal constructor() : ExoPlayer {
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = mutableListOf<ExoPlayer.EventListener>()
    // The prepared source; cleared by stop and release, so a playlist read that ends later is dropped.
    private var source: HlsMediaSource? = null
    private var positionMs = 0L
    // Uptime at which positionMs was taken; the position runs on from there while playing.
    private var positionTakenAt = 0L
    private var durationMs = TIME_UNSET

    override var playbackState = Player.STATE_IDLE
        private set

    override var playWhenReady = false
        set(value) {
            if (field == value) return
            holdPosition()
            field = value
            notifyState()
        }

    override val currentPosition: Long
        get() {
            val running = playWhenReady && playbackState == Player.STATE_READY
            val position = if (running) positionMs + SystemClock.uptimeMillis() - positionTakenAt else positionMs
            return if (durationMs >= 0) minOf(position, durationMs) else position
        }

    override val duration: Long
        get() = durationMs

    // Reports buffering at once, reads the playlist on a background thread, then reports ready (or
    // idle and an error) on the main thread.
    fun prepare(mediaSource: HlsMediaSource) {
        source = mediaSource
        durationMs = TIME_UNSET
        positionMs = 0
        positionTakenAt = SystemClock.uptimeMillis()
        setState(Player.STATE_BUFFERING)
        listeners.toList().forEach { it.onLoadingChanged(true) }
        Thread {
            val result = runCatching { mediaSource.readDurationMs() }
            handler.post {
                if (source === mediaSource) {
                    listeners.toList().forEach { it.onLoadingChanged(false) }
                    result.onSuccess {
                        durationMs = it
                        setState(Player.STATE_READY)
                    }.onFailure { error ->
                        source = null
                        setState(Player.STATE_IDLE)
                        listeners.toList().forEach { it.onPlayerError(ExoPlaybackException(error)) }
                    }
                }
            }
        }.start()
    }

    override fun seekTo(positionMs: Long) {
        this.positionMs = if (durationMs >= 0) positionMs.coerceIn(0, durationMs) else maxOf(positionMs, 0)
        positionTakenAt = SystemClock.uptimeMillis()
        listeners.toList().forEach {
            it.onPositionDiscontinuity(Player.DISCONTINUITY_REASON_SEEK)
            it.onSeekProcessed()
        }
    }

    override fun stop() {
        source = null
        setState(Player.STATE_IDLE)
    }

    override fun release() {
        listeners.clear()
        stop()
    }

    override fun addListener(listener: ExoPlayer.EventListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: ExoPlayer.EventListener) {
        listeners.remove(listener)
    }

    private fun holdPosition() {
        positionMs = currentPosition
        positionTakenAt = SystemClock.uptimeMillis()
    }

    private fun setState(state: Int) {
        holdPosition()
        playbackState = state
        notifyState()
    }

    private fun notifyState() {
        listeners.toList().forEach { it.onPlayerStateChanged(playWhenReady, playbackState) }
    }

    companion object {
        // Duration while the playlist is not read yet.
        private const val TIME_UNSET = Long.MIN_VALUE + 1
    }
}

object ExoPlayerFactory {
    fun newSimpleInstance(context: Context, trackSelector: DefaultTrackSelector, loadControl: DefaultLoadControl): SimpleExoPlayer =
        SimpleExoPlayer()
}

class DefaultLoadControl
