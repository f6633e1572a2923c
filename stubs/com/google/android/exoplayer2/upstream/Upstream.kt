// Stand-in for ExoPlayer 2.8's DefaultBandwidthMeter and DefaultDataSourceFactory: the factory
// opens the stream's playlist url with the given user agent.
package com.google.android.exoplayer2.upstream

import android.content.Context
import java.io.InputStream
import java.net.URL

class DefaultBandwidthMeter

class DefaultDataSourceFactory(context: Context, private val userAgent: String) {
    internal fun open(url: URL): InputStream {
        val connection = url.openConnection()
        connection.setRequestProperty("User-Agent", userAgent)
        connection.connectTimeout = 15000
        connection.readTimeout = 15000
        return connection.getInputStream()
    }
}
