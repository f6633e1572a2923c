// Stand-in for ExoPlayer 2.8's track selection classes: the player stand-in decodes nothing, so
// these only take the configuration PlayActivity builds and keep none of it.
package com.google.android.exoplayer2.trackselection

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

class AdaptiveTrackSelection {
    class Factory(bandwidthMeter: DefaultBandwidthMeter)
}

class DefaultTrackSelector(trackSelectionFactory: AdaptiveTrackSelection.Factory)

// Listener parameter type; no track selections are reported.
class TrackSelectionArray
