// Stand-in for ExoPlayer 2.8's HlsMediaSource: keeps the stream url and reads its HLS playlist for
// the duration (the sum of the #EXTINF segment lengths).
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
    internal fun readDurationMs(): Long = readDurationMs(URL(uri.toString()))

    private fun readDurationMs(url: URL): Long {
        val lines = dataSourceFactory.open(url).bufferedReader().use { it.readLines() }.map { it.trim() }
        if (lines.firstOrNull()?.removePrefix("\uFEFF") != "#EXTM3U") throw IOException("Not an HLS playlist: $url")
        var seconds = 0.0
        for ((index, line) in lines.withIndex()) {
            if (line.startsWith("#EXTINF:")) {
                seconds += line.removePrefix("#EXTINF:").substringBefore(',').toDouble()
            } else if (line.startsWith("#EXT-X-STREAM-INF")) {
                // A master playlist: the duration is that of its first variant.
                val variant = lines.drop(index + 1).firstOrNull { it.isNotEmpty() && !it.startsWith("#") }
                    ?: throw IOException("No variant url in $url")
                return readDurationMs(URL(url, variant))
            }
        }
        return (seconds * 1000).toLong()
    }
}
