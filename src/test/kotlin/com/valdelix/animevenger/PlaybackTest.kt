/*
 * Drives the player screen under Robolectric. Each test opens the home screen and the series page
 * of 21001, writes config rows through cfg, then taps watch and checks what the PlayActivity shows
 * and what it writes back to the config and series tables. The series helper hands back the watch
 * tap as a function, so rows a test writes between loading the page and tapping are in place when
 * the player starts. Config rows stay written for the rest of a test, so a test that starts
 * several players undoes its own rows between them.
 */
package com.valdelix.animevenger

import android.graphics.Rect
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.exoplayer2.ui.PlayerView
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.ui.view.play.view.PlayActivity
import com.valdelix.animevenger.util.ModelUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RobolectricConfig
import java.time.Duration

// the player keeps to landscape
@RobolectricConfig(qualifiers = "land")
class PlaybackTest : AppTest() {
    /**
     * Reads a stored config row as a string, so a test can see what the player wrote.
     */
    private fun config(key: String) = ModelUtil.configModel.getStringConfig(key)

    /** Home, then the series page of Iron Harbor Guard; returns a function that taps "watch" there and starts the player screen. */
    private fun series(): () -> PlayActivity {
        Browse.home()
        val summary = Browse.summary("21001")
        // The failure message carries the page's texts and any dialog texts, so a page that never
        // lists Episode 4 shows what it showed instead.
        assertTrue("series: " + Host.texts(summary) + Browse.dialogTexts(), Host.runUntil { Host.texts(summary).contains("Episode 4") })
        val watch = Host.visible(summary.window.decorView).first { it is Button && it.text == summary.getString(R.string.watch) }
        // Clicking watch starts the player by an intent, and startNext takes the activity it
        // opens. Each call clicks the same button again, so one series page can start several
        // players in turn.
        return { watch.performClick(); Host.startNext() as PlayActivity }
    }

    /**
     * Both must hold: the title ties the check to the episode, and Playing ties it to the state,
     * so a new title over a player that has not started does not pass.
     */
    private fun playing(play: PlayActivity, title: String) =
        Host.runUntil { play.findViewById<TextView>(R.id.mediaTitle).text == title && Host.texts(play).contains("Playing") }

    // drawn, and taking taps, while shown or sliding
    private fun popup(play: PlayActivity) = play.findViewById<View>(R.id.popupSubs).let { it.isShown || it.animation != null }

    /**
     * The view's bounds in window coordinates, from its top-left location plus its measured size;
     * a view not yet laid out gives an empty rect.
     */
    private fun rect(play: PlayActivity, id: Int) = play.findViewById<View>(id).let { view ->
        IntArray(2).also { view.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }
    }

    /** A tap through the window at the centre of the view [id], as a finger gives it. */
    private fun tap(play: PlayActivity, id: Int) = rect(play, id).let { at ->
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // Sent to the decor view rather than through performClick, so the window's own hit
            // testing picks the receiver and anything still drawn over the target takes the tap.
            // Down and up both carry time 0, a press of no length.
            play.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, at.exactCenterX(), at.exactCenterY(), 0))
        }
    }

    @Test
    fun watchPlaysTheStreamAndNextPreviousStepThroughTheSeasonWithWarningsAtItsEnds() {
        // The page loads first; only then is the free limit raised to 100, so all four episodes
        // play without the popup.
        val watch = series()
        cfg(AppConstant.CONFIG_NUM_FREE_CHAPTERS, "100")
        val play = watch()
        assertTrue(playing(play, "The First Watch"))
        assertEquals("1", config(AppConstant.CONFIG_COUNT_CHAPTERS))
        play.findViewById<View>(R.id.playerPrev).performClick()
        // Prev on the first episode only warns and leaves the player where it is.
        assertTrue(Browse.dialogTexts().contains("This is the first episode."))
        play.findViewById<View>(R.id.playerNext).performClick()
        assertTrue(playing(play, "Fog on the Docks"))
        play.findViewById<View>(R.id.playerNext).performClick()
        assertTrue(playing(play, "A Stolen Anchor"))
        play.findViewById<View>(R.id.playerNext).performClick()
        assertTrue(playing(play, "Bells at Midnight"))
        play.findViewById<View>(R.id.playerNext).performClick()
        // Next on the fourth and last episode of the season only warns.
        assertTrue(Browse.dialogTexts().contains("This is the last episode."))
        play.findViewById<View>(R.id.playerPrev).performClick()
        assertTrue(playing(play, "A Stolen Anchor"))
        // The series remembers the episode now playing, and going back moves that mark too.
        assertEquals("41003", ModelUtil.animeModel.findOne("seriesId", "21001")!!.currentVideo)
        // Five plays are counted: The First Watch 1, Fog on the Docks 2, A Stolen Anchor 3, Bells
        // at Midnight 4, A Stolen Anchor again 5. Neither warning changed the count.
        assertEquals("5", config(AppConstant.CONFIG_COUNT_CHAPTERS))
    }

    @Test
    fun afterTheFreeEpisodesThePopupOffersAVideoAdWhichUnlocksMore() {
        val watch = series()
        // A count of 3 chapters already used puts the player behind the popup at once. The offer's
        // price and its P1W trial, one week in ISO 8601, feed the subscribe text.
        cfg(AppConstant.CONFIG_COUNT_CHAPTERS, "3"); cfg(AppConstant.CONFIG_SUBSCRIPTION_DETAIL, "{\"price\":\"\$4.99\",\"freeTrialPeriod\":\"P1W\"}")
        cfg(AppConstant.CONFIG_VIDEO_ADS_LIST, "UNITY"); cfg(AppConstant.CONFIG_VIDEO_ADS_RATE_LIST, "1"); cfg(AppConstant.CONFIG_COUNT_VIEW_EPISODE_TO_SHOW_ADS, "2")
        val play = watch()
        assertTrue(popup(play))
        // Behind the popup no player is attached, so nothing streams yet.
        assertNull(play.findViewById<PlayerView>(R.id.playerView).player)
        assertEquals("Watch a short video ad to unlock 3 more episodes", play.findViewById<TextView>(R.id.btnViewVideoAds).text.toString())
        // No waiting time is set in this test, and the wait reads as ten minutes.
        assertEquals("Or wait 10:00 to get 3 free episodes", play.findViewById<TextView>(R.id.countDownDesc).text.toString())
        assertEquals("Subscribe for \$4.99, first 7 days free: no ads, no limits", play.findViewById<TextView>(R.id.btnSubsDesc).text.toString())
        // the wait runs from now and is kept
        assertTrue(config(AppConstant.CONFIG_END_COUNTDOWN) != "-1")
        // Finishing the video ad unlocks more: the count restarts at 1 and the stored wait is
        // cleared to -1.
        play.findViewById<View>(R.id.btnViewVideoAds).performClick()
        assertTrue(playing(play, "The First Watch"))
        assertEquals("1", config(AppConstant.CONFIG_COUNT_CHAPTERS))
        assertEquals("-1", config(AppConstant.CONFIG_END_COUNTDOWN))
        // the wait's ten minutes pass without restarting the episode, and the popup has gone from over the controls
        val player = play.findViewById<PlayerView>(R.id.playerView).player
        // Ten minutes of main looper time is the whole wait shown above, so a wait still timed
        // would fire here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        // A new player object would mean the episode was started over, and none appears within
        // 2000.
        assertFalse(Host.runUntil(2000) { play.findViewById<PlayerView>(R.id.playerView).player !== player })
        // A real tap, not performClick, so it reaches Next only if nothing from the popup is left
        // over the controls.
        tap(play, R.id.playerNext)
        assertTrue(playing(play, "Fog on the Docks"))
    }

    @Test
    fun subscribingFromThePopupPlaysAndRemovesAds() {
        val watch = series()
        cfg(AppConstant.CONFIG_COUNT_CHAPTERS, "3")
        val play = watch()
        assertTrue(popup(play))
        // no purchase: the flow ends cancelled and the popup stays
        play.findViewById<View>(R.id.btnSubsDesc).performClick()
        // The condition is always false, so this only runs the loop for 500 and lets the cancelled
        // billing flow end.
        Host.runUntil(500) { false }
        assertTrue(popup(play))
        assertNull(play.findViewById<PlayerView>(R.id.playerView).player)
        // With a purchase in the list the billing client returns, the same button now completes
        // the subscription.
        BillingClient.purchases.add(Purchase("{\"productId\":\"premium_monthly\",\"purchaseToken\":\"t1\"}"))
        play.findViewById<View>(R.id.btnSubsDesc).performClick()
        assertTrue(playing(play, "The First Watch"))
        // The subscription is kept as a REMOVE_ADS config row.
        assertNotNull(ModelUtil.configModel.findOne("key", AppConstant.CONFIG_REMOVE_ADS))
    }

    @Test
    fun playingCountsTheEpisodeOnceAndShowsTheBannerForItsTime() {
        val watch = series()
        // A 1 percent watch threshold, with 2 views counted before this test's plays.
        cfg(AppConstant.CONFIG_NUM_FREE_CHAPTERS, "100"); cfg(AppConstant.CONFIG_PERCENT_COUNT_SIRI, "1"); cfg(AppConstant.CONFIG_COUNT_VIEW_EPISODE_TO_SHOW_ADS, "2")
        // The banner comes after 9000 of play and stays up for 3000.
        cfg(AppConstant.CONFIG_PERIOD_TIME_PLAY_TO_DISPLAY_BANNER, "9000"); cfg(AppConstant.CONFIG_TIME_DISPLAY_BANNER, "3000")
        cfg(AppConstant.CONFIG_VIDEO_ADS_RATE_APPEARS, "0"); cfg(AppConstant.CONFIG_COUNT_SIRI_BOT, "0")
        val play = watch()
        assertTrue(playing(play, "The First Watch"))
        // to the next episode and back: still one ad turn each period
        play.findViewById<View>(R.id.playerNext).performClick()
        assertTrue(playing(play, "Fog on the Docks"))
        play.findViewById<View>(R.id.playerPrev).performClick()
        assertTrue(playing(play, "The First Watch"))
        val banner = play.findViewById<View>(R.id.applovinBanner)
        // 1% of 1380 s is 13.8 s of play: counted once
        assertTrue(Host.runUntil(40000) { config(AppConstant.CONFIG_COUNT_SIRI_BOT) == "1" })
        // The view count moves once, from 2 to 3, although three plays were started within the
        // period.
        assertEquals("3", config(AppConstant.CONFIG_COUNT_VIEW_EPISODE_TO_SHOW_ADS))
        assertTrue(Host.runUntil(40000) { banner.visibility == View.VISIBLE })
        // neither the banner nor its close button covers a control
        assertTrue(listOf(R.id.applovinBanner, R.id.bannerClose).none { Rect.intersects(rect(play, it), rect(play, R.id.playerControls)) })
        // The banner hides again once its 3000 are up.
        assertTrue(Host.runUntil(40000) { banner.visibility == View.INVISIBLE })
        // Still 1: playing The First Watch a second time did not count it again.
        assertEquals("1", config(AppConstant.CONFIG_COUNT_SIRI_BOT))
        // once ads are removed, no more ad turns
        cfg(AppConstant.CONFIG_REMOVE_ADS, "{}")
        play.findViewById<View>(R.id.playerNext).performClick()
        assertTrue(playing(play, "Fog on the Docks"))
        // 12000 is longer than the 9000 period, so a banner would have shown by now if ads were
        // still on.
        assertFalse(Host.runUntil(12000) { banner.visibility == View.VISIBLE })
    }

    @Test
    fun theLimitHoldsOnlyWhileAdsAreOnAndTheWaitRunsAndTheWaitEndingUnlocks() {
        val watch = series()
        // Sets a used count of 3 with no wait running, applies the case's own rows, then taps
        // watch again on the same page. Rows from one case stay for the next, so each case below
        // undoes what it set.
        fun limited(vararg rows: Pair<String, String>): PlayActivity {
            cfg(AppConstant.CONFIG_COUNT_CHAPTERS, "3"); cfg(AppConstant.CONFIG_END_COUNTDOWN, "-1"); rows.forEach { cfg(it.first, it.second) }
            return watch()
        }
        // a wait that ended while away, the free type "4", or ads removed: no popup
        assertTrue(playing(limited(AppConstant.CONFIG_END_COUNTDOWN to "1"), "The First Watch"))
        // The wait that already ended is cleared when the player starts.
        assertEquals("-1", config(AppConstant.CONFIG_END_COUNTDOWN))
        assertTrue(playing(limited(AppConstant.CONFIG_SUBS_FREE_TYPE to "4"), "The First Watch"))
        // The type goes back to 1, and the no-wait case below runs with it. The REMOVE_ADS row is
        // deleted after its case for the same reason.
        cfg(AppConstant.CONFIG_SUBS_FREE_TYPE, "1")
        cfg(AppConstant.CONFIG_REMOVE_ADS, "{}")
        assertTrue(playing(limited(), "The First Watch"))
        ModelUtil.configModel.delete("key", AppConstant.CONFIG_REMOVE_ADS)
        // type 1 offers no wait, only the video ad
        val noWait = limited()
        assertTrue(popup(noWait))
        assertEquals(View.GONE, noWait.findViewById<View>(R.id.countdownLayout).visibility)
        // Type 1 stores no end time either.
        assertEquals("-1", config(AppConstant.CONFIG_END_COUNTDOWN))
        // with the wait on, its end resets the count and plays
        val waiting = limited(AppConstant.CONFIG_SUBS_FREE_TYPE to "0", AppConstant.CONFIG_WAITING_TIME to "3000")
        assertTrue(popup(waiting))
        assertEquals(View.VISIBLE, waiting.findViewById<View>(R.id.countdownLayout).visibility)
        // Nothing is tapped: playing waits out the 3000 until the popup goes on its own.
        assertTrue(playing(waiting, "The First Watch"))
        assertEquals("1", config(AppConstant.CONFIG_COUNT_CHAPTERS))
        assertEquals("-1", config(AppConstant.CONFIG_END_COUNTDOWN))
        // getTime shows milliseconds as minutes and two-digit seconds. 125000 is 125 s, that is 2
        // min 5 s, so 2:05; 600000 gives 10:00.
        assertEquals(listOf("10:00", "2:05"), listOf(600000L, 125000L).map { waiting.getTime(it) })
    }
}
