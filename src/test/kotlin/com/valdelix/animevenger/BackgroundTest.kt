/*
 * Checks what the app does each time its main screen is left and then returned to. One activity
 * goes through repeated away-and-back cycles, and each return uses the state the earlier returns
 * left, so the steps must stay in this order. With the cross-promotion rate at 0, returns step
 * through the promoted apps in turn. An app with a website opens UpdateActivity carrying its
 * package, url and title, and an app without one gets a MaterialDialog. At rate 100 a return
 * brings a rating dialog instead.
 */
package com.valdelix.animevenger

import android.content.DialogInterface
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.ui.view.update.view.UpdateActivity
import com.valdelix.animevenger.util.ModelUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class BackgroundTest : AppTest() {
    @Test
    fun returningPromotesTheOtherAppsInTurnOrAsksForARating() {
        val main = startMain()
        promotionRate(100)
        cfg(AppConstant.CONFIG_CROSS_PROMOTION_RATE, "0")

        // the next app of cross_config.json has a website: its page opens
        main.awayAndBack()
        val tip = Host.started()
        assertEquals(UpdateActivity::class.java.name, tip.component!!.className)
        assertEquals("com.example.seasonnews", tip.getStringExtra("package"))
        assertEquals("https://example.com/season-news", tip.getStringExtra("url"))
        assertEquals("Season news and schedules, every week.", tip.getStringExtra("title"))

        // the one after it has none: a dialog offers its download
        main.awayAndBack()
        // The dialog only appears after the main looper runs, so the test polls for it rather than
        // checking once.
        assertTrue(Host.runUntil { ShadowDialog.getLatestDialog() is MaterialDialog })
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals("Read the comics behind your favourite series in Comic Shelf.", dialog.contentView!!.text.toString())
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        // The positive button sends the user to the app's market page, whose intent is read back
        // from the shadow application.
        assertEquals("market://details?id=com.example.comicshelf", Host.started().dataString)

        cfg(AppConstant.CONFIG_CROSS_PROMOTION_RATE, "100")
        main.awayAndBack()
        val rating = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(rating.isShowing)
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Accepting the rating stores a non-empty rated value, which is what stops the question
        // from coming back.
        assertTrue(Host.runUntil { ModelUtil.configModel.getStringConfig(AppConstant.CONFIG_RATED).isNotEmpty() })
        // once rated, it is not asked again
        main.awayAndBack()
        // assertSame proves that no newer alert dialog was made: the latest one is still the
        // rating dialog already answered.
        assertSame(rating, ShadowAlertDialog.getLatestAlertDialog())
    }
}
