// Stand-in for ExoPlayer 2.8's HlsMediaSource: keeps the stream url and reads its HLS playlist, a
// media playlist as the API stand-in serves it, for the duration (the sum of the #EXTINF segment
// lengths).
package com.google.android.exoplayer2.source.hls

import android.net.Uri
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import java.io.IOException
import java.net.URL

class HlsMediaSource private constructor(private val uri: Uri, private val dataSourceFactory: DefaultDataSourceFactory) {
    class Factory(private val dataSourceFactory: DefaultDataSourceFactory) {
        fun createMediaSource(uri: Uri): HlsMediaSource = HlsMediaSource(uri, dataSourceFactory)
    }

    // Blocking; the player calls it off the main thread.
    internal fun readDurationMs(): Long {
        val url = URL(uri.toString())
        val lines = dataSourceFactory.open(url).bufferedReader().use { it.readLines() }
        if (lines.firstOrNull() != "#EXTM3U") throw IOException("Not an HLS playlist: $url")
        var seconds = 0.0
        for (line in lines) {
            if (line.startsWith("#EXTINF:")) {
                seconds += line.removePrefix("#EXTINF:").substringBefore(',').toDouble()
            }
        }
        return (seconds * 1000).toLong()
    }
}
