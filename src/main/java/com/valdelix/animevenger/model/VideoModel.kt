/*
 * Fetches the videos of one collection and locale from Realm, then orders them in memory by
 * episode number parsed as an integer, ascending or descending as the caller asks.
 */
package com.valdelix.animevenger.model

import android.content.Context
import com.valdelix.animevenger.entity.realm.Video
import io.realm.Sort
import java.util.Comparator

class VideoModel(context: Context) : BaseModel<Video>(Video::class.java, context) {

    fun getAllByCollection(collectionId: String, locale: String, sort: Sort): List<Video> {
        val realm = realm
        val videos = realm.copyFromRealm(
                realm.where(Video::class.java).equalTo("collectionId", collectionId).equalTo("locale", locale).findAll()
        )
        realm.close()
        // Sorting the copies in memory gives numeric order, so episode 2 comes before 10, which a
        // plain text sort would reverse.
        videos.sortWith(object : Comparator<Video> {
            override fun compare(v1: Video, v2: Video): Int {
                var gt = 0
                try {
                    // A missing or non-numeric episode number counts as the highest, so the order
                    // stays consistent.
                    gt = if (sort == Sort.ASCENDING) {
                        (v1.episodeNumber?.toIntOrNull() ?: Int.MAX_VALUE).compareTo(v2.episodeNumber?.toIntOrNull() ?: Int.MAX_VALUE)
                    } else {
                        (v2.episodeNumber?.toIntOrNull() ?: Int.MAX_VALUE).compareTo(v1.episodeNumber?.toIntOrNull() ?: Int.MAX_VALUE)
                    }
                } catch (ignore: Exception) {
                }
                // Any positive or negative difference is reduced to 1 or -1; in descending order,
                // missing or non-numeric episodes come first.
                return if (gt > 0) {
                    1
                } else if (gt < 0) {
                    -1
                } else {
                    0
                }
            }
        })
        return videos
    }

}
