/*
 * Wraps the list of Stream entries that Media holds.
 */
package com.valdelix.animevenger.entity.retrofit

data class StreamData(
    val streams: List<Stream>
)
