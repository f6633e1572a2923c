/*
 * Media ID and stream data, from JSON media_id and stream_data.
 */
package com.valdelix.animevenger.entity.retrofit

import com.google.gson.annotations.SerializedName

data class Media(
    @SerializedName("media_id")
    val mediaId: String,
    @SerializedName("stream_data")
    val streamData: StreamData
)
