// Stand-in for ExoPlayer 2.8's TrackGroupArray: only the listener parameter type; no tracks are reported.
package com.google.android.exoplayer2.source

class TrackGroupArray
