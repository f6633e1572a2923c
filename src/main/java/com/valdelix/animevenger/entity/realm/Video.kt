/*
 * Realm-stored video record filled by Gson from snake_case JSON, keyed by mediaId, with a nested
 * ScreenshotImage.
 */
package com.valdelix.animevenger.entity.realm

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Video : RealmObject() {

    /**
     * Primary key, so two videos with the same mediaId cannot coexist.
     */
    @PrimaryKey
    @SerializedName("media_id")
    var mediaId: String? = null

    @SerializedName("collection_id")
    var collectionId: String? = null

    @SerializedName("series_name")
    var seriesName: String? = null

    var name: String? = null

    /**
     * The nullable numbers and booleans here stay null when the JSON omits them, unlike the 0
     * defaults in the image classes.
     */
    var duration: Long? = null

    /**
     * Kept as a String, so values are stored as given and are not checked to be numeric.
     */
    @SerializedName("episode_number")
    var episodeNumber: String? = null

    var playhead: Long? = null

    @SerializedName("availability_notes")
    var availabilityNotes: String? = null

    var available: Boolean? = null

    @SerializedName("available_time")
    var availableTime: String? = null

    @SerializedName("media_type")
    var mediaType: String? = null

    var url: String? = null

    var locale: String? = null

    @SerializedName("screenshot_image")
    var screenshotImage: ScreenshotImage? = null

    @SerializedName("premium_only")
    var premiumOnly: Boolean? = null

}
