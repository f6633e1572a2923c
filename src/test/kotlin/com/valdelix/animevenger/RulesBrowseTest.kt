/*
 * Checks data rules without any screen: the endless scroll listener's paging, the order of
 * episodes in a collection, and the queries on stored series for home rows, library lists and the
 * default catalogue kept in a config row. Each test seeds the models through ModelUtil and reads
 * the same models back. The results therefore show the stored filtering and ordering alone.
 */
package com.valdelix.animevenger

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.realm.Config
import com.valdelix.animevenger.entity.realm.RealmString
import com.valdelix.animevenger.entity.realm.Video
import com.valdelix.animevenger.ui.extend.EndlessRecyclerViewScrollListener
import com.valdelix.animevenger.util.ModelUtil
import io.realm.RealmList
import io.realm.Sort
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class RulesBrowseTest : AppTest() {
    @Test
    fun scrollingAsksForTheNextPageOnceNearTheEndAndStartsOverWhenTheListEmpties() {
        val context = RuntimeEnvironment.getApplication()
        var total = 0
        var last = 0
        // The manager reports whatever scroll last set, so each onScrolled sees a chosen item
        // count and last visible position without a laid-out list.
        val manager = object : LinearLayoutManager(context) {
            override fun getItemCount() = total
            override fun findLastVisibleItemPosition() = last
        }
        val pages = mutableListOf<Int>()
        val listener = object : EndlessRecyclerViewScrollListener(manager) {
            override fun onLoadMore(page: Int) { pages.add(page) }
        }
        val view = RecyclerView(context)
        // A dy of 10 is a scroll downwards, and the listener reads both numbers from the manager
        // on each call.
        fun scroll(count: Int, lastVisible: Int) { total = count; last = lastVisible; listener.onScrolled(view, 0, 10) }

        scroll(20, 10)          // first items arrive, far from the end
        scroll(20, 16)          // within 5 of the end: page 1
        // The count has not grown since page 1 was asked for, so the listener still treats that
        // page as loading.
        scroll(20, 19)          // still waiting for it
        assertEquals(listOf(1), pages)
        scroll(20, 19)
        assertEquals(listOf(1), pages)
        // A larger count ends the load, which lets the next page be asked for.
        scroll(40, 30)          // it came
        scroll(40, 36)
        assertEquals(listOf(1, 2), pages)
        scroll(0, 0)            // emptied: start over
        scroll(10, 6)
        // After the count fell to 0, paging starts at 1 again: 6 is within 5 of 10, so page 1 is
        // asked for once more.
        assertEquals(listOf(1, 2, 1), pages)
        // Of several positions the largest, 9, is taken, not the last one given.
        assertEquals(9, listener.getLastVisibleItem(intArrayOf(7, 9, 8)))
    }

    @Test
    fun episodesOfACollectionAreInNumberOrderForTheLanguage() {
        fun video(id: String, collection: String, episode: String, locale: String) =
            Video().apply { mediaId = id; collectionId = collection; episodeNumber = episode; this.locale = locale }
        // Five videos: three in c1 and enUS, one in c1 but esES, one in c2.
        ModelUtil.videoModel.save(listOf(video("1", "c1", "10", "enUS"), video("2", "c1", "2", "enUS"), video("3", "c1", "1", "enUS"),
            video("4", "c1", "3", "esES"), video("5", "c2", "4", "enUS")))
        // Episode numbers sort as numbers, giving 1, 2, 10 and not the text order 1, 10, 2; the
        // esES and c2 videos are left out.
        assertEquals(listOf("1", "2", "10"), ModelUtil.videoModel.getAllByCollection("c1", "enUS", Sort.ASCENDING).map { it.episodeNumber })
        assertEquals(listOf("10", "2", "1"), ModelUtil.videoModel.getAllByCollection("c1", "enUS", Sort.DESCENDING).map { it.episodeNumber })
    }

    @Test
    fun seriesAreFoundByGenreByLibraryListAndInTheDefaultData() {
        fun anime(id: String, genre: String, home: Boolean, time: Long) = Anime().apply {
            seriesId = id; genres = RealmList<RealmString>().apply { add(RealmString(genre)) }; forHome = home; createdDate = time; locale = "enUS"
        }
        // Twelve action series for home dated 1 to 12, one newer series whose genre only contains
        // action, one not for home and one comedy.
        ModelUtil.animeModel.save((1..12).map { anime("a$it", "action", true, it.toLong()) } +
            listOf(anime("m1", "martial action", true, 100), anime("o1", "action", false, 0), anime("c1", "comedy", true, 0)))
        // home rows: the genre as part of a name, newest first, at most 10
        assertEquals(listOf("m1", "a12", "a11") + (10 downTo 4).map { "a$it" }, ModelUtil.animeModel.getAllByCategory("action", true).map { it.seriesId })
        // The home flag must match, so false returns only the series not for home.
        assertEquals(listOf("o1"), ModelUtil.animeModel.getAllByCategory("action", false).map { it.seriesId })

        ModelUtil.animeModel.save(listOf(anime("b1", "x", false, 0).apply { isBookmark = true; bookmarkTime = 1 },
            anime("b2", "x", false, 0).apply { isBookmark = true; bookmarkTime = 2; isHistory = true; enterTime = 1 },
            anime("b3", "x", false, 0).apply { isBookmark = true; bookmarkTime = 3; locale = "esES" },
            anime("h1", "x", false, 0).apply { isHistory = true; enterTime = 2 }))
        // Bookmarks come latest first by bookmarkTime. b3 is left out for its esES locale and h1
        // for having no bookmark.
        assertEquals(listOf("b2", "b1"), ModelUtil.animeModel.getAllByType(AppConstant.LIBRARY_BOOKMARK, "enUS").map { it.seriesId })
        // History comes latest first by enterTime: h1 at 2, then b2 at 1.
        assertEquals(listOf("h1", "b2"), ModelUtil.animeModel.getAllByType(AppConstant.LIBRARY_HISTORY, "enUS").map { it.seriesId })
        // Clears the history mark of every enUS series; bookmarks, b2's among them, are kept, as
        // the count of 2 shows.
        ModelUtil.animeModel.updateStatusForAll(AppConstant.LIBRARY_HISTORY, "enUS")
        assertEquals(emptyList<Anime>(), ModelUtil.animeModel.getAllByType(AppConstant.LIBRARY_HISTORY, "enUS"))
        assertEquals(2, ModelUtil.animeModel.getAllByType(AppConstant.LIBRARY_BOOKMARK, "enUS").size)

        Browse.defaultData()
        val model = ModelUtil.animeModel
        // The tag: prefix is accepted. The act query below finds nothing, so a piece of a genre
        // does not match here as it did for home rows.
        assertEquals(listOf("Default Ninja", "Default Robot"), model.getDefaultAnime("tag:action", false, false).map { it.name })
        assertEquals(listOf("Default Robot", "Default Tea"), model.getDefaultAnime("comedy", false, false).map { it.name })
        assertEquals(emptyList<Anime>(), model.getDefaultAnime("act", false, false))
        // An empty genre with the second flag on returns all three defaults.
        assertEquals(3, model.getDefaultAnime("", true, false).size)
        // Twelve action entries written straight into the default-data row.
        ModelUtil.configModel.save(Config(AppConstant.CONFIG_DEFAULT_DATA, "{||data||:[" +
            (1..12).joinToString(",") { "{||name||:||-|*|-N$it-|*|-||,||genres||:[||action||]}" } + "]}"))
        // The third flag caps the result at 10; without it, all 12 come back.
        assertEquals(10, model.getDefaultAnime("action", false, true).size)
        assertEquals("'N1'", model.getDefaultAnime("action", false, false)[0].name)
        assertEquals(12, model.getDefaultAnime("action", false, false).size)
        // A row that is not JSON yields an empty list instead of an error.
        ModelUtil.configModel.save(Config(AppConstant.CONFIG_DEFAULT_DATA, "not json"))
        assertEquals(emptyList<Anime>(), model.getDefaultAnime("", true, false))
    }
}
