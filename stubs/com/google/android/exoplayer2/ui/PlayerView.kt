// Stand-in for ExoPlayer 2.8's PlayerView (the served ExoPlayer releases lack this API): a frame
// that holds the player and shows its state as text in place of the video.
package com.google.android.exoplayer2.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import java.util.concurrent.atomic.AtomicReference

class PlayerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val stateText = TextView(context).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }

    private val stateListener = object : ExoPlayer.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            showState()
        }

        override fun onPlayerError(error: ExoPlaybackException?) {
            stateText.text = "Playback error: " + error?.cause?.message
        }
    }

    // Typed Player! (a platform type, like the original's Java getter), because the callers both
    // set it to null and call its members without a null check.
    var player = AtomicReference<Player>().get()
        set(value) {
            field?.removeListener(stateListener)
            field = value
            value?.addListener(stateListener)
            showState()
        }

    // Kept for the callers; the stand-in has no controller of its own to hide.
    var controllerShowTimeoutMs = 5000

    init {
        setBackgroundColor(Color.BLACK)
        addView(stateText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        showState()
    }

    private fun showState() {
        val current = player
        stateText.text = when {
            current == null -> "No player"
            current.playbackState == Player.STATE_BUFFERING -> "Buffering"
            current.playbackState != Player.STATE_READY -> "Stopped"
            current.playWhenReady -> "Playing"
            else -> "Paused"
        }
    }
}
