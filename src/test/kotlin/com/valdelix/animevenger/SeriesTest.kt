/*
 * Tests the page of series 21001. It covers the details and the first season's episodes on
 * opening, what the visit writes back to the stored series, the season picker, the sort button,
 * and reloading episodes after a failed fetch. Each test opens home first and reaches the page
 * through Browse.summary. Checks read both the page's views and the stored Anime row.
 */
package com.valdelix.animevenger

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.realm.Collection
import com.valdelix.animevenger.entity.realm.Video
import com.valdelix.animevenger.ui.view.summary.view.SummaryActivity
import com.valdelix.animevenger.util.ModelUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class SeriesTest : AppTest() {
    /**
     * Reads the row again on each call, so a check sees what the page has written since.
     */
    private fun stored(): Anime = ModelUtil.animeModel.findOne("seriesId", "21001")!!

    private fun episodes(activity: SummaryActivity) = Host.texts(activity).filter { it.startsWith("Episode ") }

    /**
     * Both the list's item count and the episode rows on screen must reach count, so items that
     * are not drawn yet do not pass.
     */
    private fun loaded(activity: SummaryActivity, count: Int) =
        Host.runUntil { Browse.count(activity.findViewById<RecyclerView>(R.id.animeVideos)) == count && episodes(activity).size == count }

    @Test
    fun detailsShowWithTheFirstSeasonsEpisodesTheVisitIsRecordedAndBookmarkToggles() {
        Browse.home()
        val summary = Browse.summary("21001")
        assertTrue(loaded(summary, 4))
        assertEquals("Iron Harbor Guard", summary.findViewById<TextView>(R.id.animeTitle).text.toString())
        // 7 counts both seasons: the 4 episodes here plus the 3 of Season 2.
        assertEquals("7 episodes", summary.findViewById<TextView>(R.id.animeStatus).text.toString())
        assertTrue(summary.findViewById<TextView>(R.id.animeCategory).text.endsWith("Action, Drama"))
        assertEquals("Season 1", summary.findViewById<TextView>(R.id.btnSelectCollection).text.toString())
        assertEquals(listOf("Episode 1", "Episode 2", "Episode 3", "Episode 4"), episodes(summary))
        // Opening the page marks a visit and points the series at its first season and that
        // season's first episode.
        assertTrue(stored().isHistory)
        assertEquals("31001", stored().currentCollection)
        assertEquals("41001", stored().currentVideo)

        // Two buttons swap places: each tap flips the stored flag and shows the other button.
        summary.findViewById<View>(R.id.btnBookmark).performClick()
        assertTrue(stored().isBookmark)
        assertTrue(summary.findViewById<View>(R.id.btnBookmarked).isShown)
        summary.findViewById<View>(R.id.btnBookmarked).performClick()
        assertFalse(stored().isBookmark)
        assertTrue(summary.findViewById<View>(R.id.btnBookmark).isShown)
    }

    @Test
    fun thePickerSwitchesSeasonAndTheSortButtonReversesTheEpisodes() {
        Browse.home()
        // a season and an episode stored under longer ids that hold this series' and season's own belong to neither
        val language = ModelUtil.configModel.getStringConfig(AppConstant.CONFIG_CURRENT_LANGUAGE)
        ModelUtil.collectionModel.save(Collection().apply { collectionId = "310010"; seriesId = "210010"; name = "Other"; locale = language })
        ModelUtil.videoModel.save(Video().apply { mediaId = "410010"; collectionId = "310010"; episodeNumber = "9"; name = "Other"; locale = language })
        val summary = Browse.summary("21001")
        assertTrue(loaded(summary, 4))
        summary.findViewById<View>(R.id.btnSelectCollection).performClick()
        val sheet = Host.visible(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<ListView>().single()
        // Only the two seasons of 21001 are listed, so ids are matched whole, not by their start.
        assertEquals(listOf("Season 1", "Season 2"), (0 until sheet.adapter.count).map { sheet.adapter.getItem(it) })
        // Position 1 with id 1 picks Season 2.
        sheet.performItemClick(sheet.adapter.getView(1, null, sheet), 1, 1)
        assertTrue(loaded(summary, 3))
        assertEquals("Season 2", summary.findViewById<TextView>(R.id.btnSelectCollection).text.toString())
        assertEquals("31002", stored().currentCollection)
        // The switch also moves the current episode to the new season's first, 41005.
        assertEquals("41005", stored().currentVideo)

        val sort = Host.visible(summary.window.decorView).first { it is ImageView && it.contentDescription == summary.getString(R.string.sort_order) }
        sort.performClick()
        // Sort reverses the shown order, and a second tap restores it.
        assertTrue(Host.runUntil { episodes(summary) == listOf("Episode 3", "Episode 2", "Episode 1") })
        sort.performClick()
        assertTrue(Host.runUntil { episodes(summary) == listOf("Episode 1", "Episode 2", "Episode 3") })
    }

    @Test
    fun episodesThatFailedToLoadAreFetchedAgainByReload() {
        Browse.home()
        // Inside the block only the call named getVideos fails. The page the block returns is used
        // after it, when calls work again.
        Browse.offline({ name, _ -> name == "getVideos" }) {
            val first = Browse.summary("21001")
            assertTrue(Host.runUntil { Browse.dialogTexts().contains(first.getString(R.string.other_error_message)) })
            // Finishing this page lets the next summary call open a fresh one.
            first.finish()
            // opened again, the season is known but has no episodes yet: the list offers a reload
            val again = Browse.summary("21001")
            assertTrue(Host.runUntil { Host.shown(again, R.id.noResult) != null })
            // with no episode known, "watch" explains instead of opening the player
            Host.visible(again.window.decorView).first { it is Button && it.text == again.getString(R.string.watch) }.performClick()
            assertTrue(Browse.dialogTexts().contains(again.getString(R.string.video_error_message)))
            again
        }.let { summary ->
            Host.shown(summary, R.id.noResult)!!.performClick()
            assertTrue(loaded(summary, 4))
            assertEquals(View.GONE, summary.findViewById<View>(R.id.noResult).visibility)
        }
    }
}
