// Stand-in for ExoPlayer 2.8's track selection classes: the player stand-in decodes nothing, so
// these only carry the configuration PlayActivity builds.
package com.google.android.exoplayer2.trackselection

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

class AdaptiveTrackSelection {
    class Factory(val bandwidthMeter: DefaultBandwidthMeter)
}

class DefaultTrackSelector(val trackSelectionFactory: AdaptiveTrackSelection.Factory)

// Listener parameter type; no track selections are reported.
class TrackSelectionArray
