/*
 * Holds the launch helpers that the other tests reuse, plus a test of the library's history page.
 * openMain turns the captcha off and grants storage permission before Host.launch. It then waits
 * for stored series and the home layout. pick taps a bottom-navigation item and returns its
 * fragment once that fragment's view shows. rows lists the row views a RecyclerView has laid out.
 * The history test marks series directly in the store, then checks order, the language filter and
 * removal through the library screen.
 */
package com.valdelix.animevenger

import android.Manifest
import android.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.realm.Config
import com.valdelix.animevenger.ui.view.library.view.LibraryFragment
import com.valdelix.animevenger.ui.view.libraryPage.view.LibraryPageFragment
import com.valdelix.animevenger.ui.view.main.view.MainActivity
import com.valdelix.animevenger.ui.view.summary.view.SummaryActivity
import com.valdelix.animevenger.util.ModelUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app from its launcher (no captcha) and waits for the home screen after the first-run download. */
internal fun openMain(): MainActivity {
    // Saved before launch so the first screens read it.
    ModelUtil.configModel.save(Config(AppConstant.CONFIG_USE_CAPTCHA, "false"))
    // granted already, so the launch does not stop at the permission prompt
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
    val main = Host.launch() as MainActivity
    // The first-run download can be slow, hence 30 s. Stored series alone are not enough; the home
    // layout must show too.
    assertTrue(Host.runUntil(30000) { ModelUtil.animeModel.count() > 0 && main.findViewById<View>(R.id.viewLayout).isShown })
    return main
}

/** Picks a bottom-navigation item and returns the fragment it puts up under [tag]. */
internal fun MainActivity.pick(item: Int, tag: String): Fragment {
    findViewById<View>(item).performClick()
    // Waits for the view to be shown, not just for the fragment to exist, so callers can look into
    // it at once.
    assertTrue(Host.runUntil { fragmentManager.findFragmentByTag(tag)?.view?.isShown == true })
    return fragmentManager.findFragmentByTag(tag)
}

/**
 * Only the children laid out now, not every adapter item, so callers must wait until the rows they
 * expect are on screen.
 */
internal fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }

class LibraryTest : AppTest() {
    private fun anime(id: String?) = ModelUtil.animeModel.findOne("seriesId", id) as Anime

    @Test
    fun historyOpensASeriesAndEditModeRemovesOneThenAll() {
        val main = openMain()
        // Needs at least four series from the first-run download.
        val (a, b, c, d) = ModelUtil.animeModel.getAll().take(4)
        // enterTime sets the history order: a with 2 comes above b with 1.
        a.isHistory = true; a.enterTime = 2; b.isHistory = true; b.enterTime = 1; c.isBookmark = true
        // d is history in another locale, so it must not show here and must survive delete-all.
        d.isHistory = true; d.locale = "esES"
        listOf(a, b, c, d).forEach { ModelUtil.animeModel.save(it) }

        val library = main.pick(R.id.menuLibrary, "library") as LibraryFragment
        val page = library.childFragmentManager.fragments.map { it as LibraryPageFragment }.first { it.type == AppConstant.LIBRARY_HISTORY }
        val list = page.view.findViewById<RecyclerView>(R.id.libraryAnimes)
        fun names() = list.rows().map { it.findViewById<TextView>(R.id.animeName).text.toString() }
        // the current language's history, latest first
        assertTrue(Host.runUntil { names() == listOf(a.name, b.name) })

        // opening the second, then back: it is the latest now
        list.getChildAt(1).performClick()
        // Pauses and stops main as when another screen covers it. The returned controller is kept
        // so main can be brought back.
        val below = Host.controllers.getValue(main).pause().stop()
        val summary = Host.startNext() as SummaryActivity
        assertEquals(b.seriesId, summary.intent.getStringExtra("seriesId"))
        summary.finish()
        // Bringing main back makes the page reload, so b, just reopened, now comes first.
        below.restart().start().resume()
        assertTrue(Host.runUntil { names() == listOf(b.name, a.name) })

        library.view.findViewById<View>(R.id.edit).performClick()
        assertTrue(Host.runUntil { list.rows().all { it.findViewById<View>(R.id.remove).isShown } })
        // Row 0 is b after the reopen, so removing it leaves a alone.
        list.getChildAt(0).findViewById<View>(R.id.remove).performClick()
        assertTrue(Host.runUntil { names() == listOf(a.name) })
        assertFalse(anime(b.seriesId).isHistory)

        library.view.findViewById<View>(R.id.deleteAll).performClick()
        assertTrue(Host.runUntil { page.view.findViewById<View>(R.id.noResult).isShown })
        assertFalse(anime(a.seriesId).isHistory)
        // The edit button shows again after delete-all.
        assertTrue(library.view.findViewById<View>(R.id.edit).isShown)
        // only this language's history goes; bookmarks stay
        assertTrue(anime(d.seriesId).isHistory)
        assertTrue(anime(c.seriesId).isBookmark)
    }
}
