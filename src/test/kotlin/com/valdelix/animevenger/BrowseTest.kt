/*
 * Drives the home screen, category lists, the search activity and the search tab against the test
 * API server. It also holds a Browse object of helpers used by other tests. Browse.home waits for
 * the downloaded catalogue and answers the consent dialog, so later steps are not interrupted.
 * Browse.offline swaps RequestAPI.requestAPI for a dynamic proxy that fails chosen calls, then
 * puts the real one back. Tests use it to fail one page or lookup and check the retry or fallback.
 * Browse.defaultData stores a small default catalogue that category and search are then checked
 * against.
 */
package com.valdelix.animevenger

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.widget.TextView
import com.valdelix.animevenger.api.RequestAPI
import com.valdelix.animevenger.api.RequestAPITemplate
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Category
import com.valdelix.animevenger.entity.realm.Config
import com.valdelix.animevenger.ui.view.anime.view.AnimeFragment
import com.valdelix.animevenger.ui.view.captcha_verify.view.CaptchaVerifyActivity
import com.valdelix.animevenger.ui.view.main.view.MainActivity
import com.valdelix.animevenger.ui.view.search.view.SearchActivity
import com.valdelix.animevenger.ui.view.summary.view.SummaryActivity
import com.valdelix.animevenger.util.ActivityUtil
import com.valdelix.animevenger.util.ModelUtil
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.io.IOException
import java.lang.reflect.Proxy

/** Helpers shared by the browse, series and playback tests. */
internal object Browse {
    /** A first run with the captcha off, until home shows the downloaded catalogue; interstitials are then off. */
    fun home(): MainActivity {
        val main = openMain()
        // Both conditions must hold: the series can be stored before the home rows and their See
        // all link are drawn. The 30 s timeout covers the first-run download.
        assertTrue("home: " + Host.texts(main), Host.runUntil(30000) { ModelUtil.animeModel.count() >= 14 && Host.texts(main).contains("See all") })
        // the user answers the ad consent question when it is asked
        Host.runUntil(3000) { main.supportFragmentManager.findFragmentByTag("ConsentDialogFragment") != null }
        (main.supportFragmentManager.findFragmentByTag("ConsentDialogFragment") as? DialogFragment)?.dialog?.findViewById<View>(R.id.btnPersonalizeAds)?.performClick()
        ModelUtil.configModel.save(Config(AppConstant.CONFIG_ADS_RATE_APPEARS, "0"))
        return main
    }

    /**
     * Gives an empty list when no dialog has been shown. Unlike Host.texts, blank texts are kept.
     */
    fun dialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.let { d -> Host.visible(d.window!!.decorView).filterIsInstance<TextView>().map { it.text.toString() } }.orEmpty()

    /**
     * A null list or adapter counts as 0, so polls can start before the fragment has its view.
     */
    fun count(list: RecyclerView?): Int = list?.adapter?.itemCount ?: 0

    /** Opens a series the way the list cells do: SummaryActivity with the series id. */
    fun summary(seriesId: String): SummaryActivity = Robolectric.buildActivity(SummaryActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SummaryActivity::class.java).putExtra("seriesId", seriesId)).setup().get()

    /** Runs [block] while the API requests that [fails] picks (by method name and arguments) fail as with no network. */
    fun <T> offline(fails: (String, Array<Any?>) -> Boolean, block: () -> T): T {
        // Kept so that the finally block can restore the real API even when the block throws.
        val real = RequestAPI.requestAPI!!
        // The proxy implements RequestAPITemplate. Calls that fails picks return an Observable
        // that errors at once with IOException. Every other call goes to the real API with the
        // same arguments. Null args, as for a method without parameters, become an empty array.
        RequestAPI.requestAPI = Proxy.newProxyInstance(RequestAPITemplate::class.java.classLoader, arrayOf(RequestAPITemplate::class.java)) { _, method, args ->
            if (fails(method.name, args ?: arrayOf())) Observable.error<Any>(IOException("offline")) else method.invoke(real, *(args ?: arrayOf()))
        } as RequestAPITemplate
        // Restoring in finally means a failing assertion inside the block cannot leave the rest of
        // the test offline.
        try { return block() } finally { RequestAPI.requestAPI = real }
    }

    fun defaultData() {
        // These values make DataUtil.isShowDefaultData true: the flag is on and the count, 0, is
        // under the limit of 5, as ConfigRulesTest checks.
        ModelUtil.configModel.save(Config(AppConstant.CONFIG_IS_USING_DEFAULT_DATA, "true"))
        ModelUtil.configModel.save(Config(AppConstant.CONFIG_SIRI_BOT, "5"))
        ModelUtil.configModel.save(Config(AppConstant.CONFIG_COUNT_SIRI_BOT, "0"))
        // stored with the remote config's quote encoding
        ModelUtil.configModel.save(Config(AppConstant.CONFIG_DEFAULT_DATA, "{||data||:[" +
            "{||series_id||:||d1||,||name||:||Default Ninja||,||genres||:[||action||]}," +
            "{||series_id||:||d2||,||name||:||Default Robot||,||genres||:[||action||,||comedy||]}," +
            "{||series_id||:||d3||,||name||:||Default Tea||,||genres||:[||comedy||]}]}"))
    }
}

class BrowseTest : AppTest() {
    /**
     * Null until the category fragment sits in the container with its view, which the polls allow
     * for.
     */
    private fun list(main: MainActivity): RecyclerView? =
        (main.fragmentManager.findFragmentById(R.id.fragmentContainer) as? AnimeFragment)?.view?.findViewById(R.id.animeList)

    /** What "see all" on a home row and a tap on a category do. */
    private fun openCategory(main: MainActivity, tag: String) {
        // Adds the category fragment directly with a Category built from the tag, without going
        // through a home row.
        ActivityUtil.addFragment(main, AnimeFragment().apply { arguments = Bundle().apply { putSerializable("category", Category(tag, tag)) } })
    }

    @Test
    fun aCategoryListRetriesAFailedPageReachesTheEndAndOpensASeries() {
        val main = Browse.home()
        // the first page comes, the next one (asked for as its end shows) fails: the footer offers a retry
        Browse.offline({ name, args -> name == "getSeries" && args[3] != 0 }) {
            openCategory(main, "tag:action")
            // The first page for tag:action has 5 series on the test server.
            assertTrue(Host.runUntil { Browse.count(list(main)) == 5 })
            list(main)!!.scrollToPosition(4)
            assertTrue(Host.runUntil { Host.shown(main, R.id.retry) != null })
        }
        // Checked after the offline block: the rows already loaded stay on screen when a later
        // page fails.
        assertTrue(Host.texts(main).containsAll(listOf("Iron Harbor Guard", "Stormfront Academy")))
        // With the real API back, the retry reaches the end. The count stays 5, so the next page
        // brings no more series.
        Host.shown(main, R.id.retry)!!.performClick()
        assertTrue(Host.runUntil { Host.shown(main, R.id.txtNoMoreItem) != null })
        assertEquals(5, Browse.count(list(main)))
        list(main)!!.scrollToPosition(0)
        // Idles half a second so that row 0 is laid out again before its view holder is looked up.
        Host.runUntil(500) { false }
        list(main)!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = Host.started()
        assertEquals(SummaryActivity::class.java.name, started.component!!.className)
        // The tapped row opens SummaryActivity with the series id 21001 as the seriesId extra.
        assertEquals("21001", started.getStringExtra("seriesId"))
    }

    @Test
    fun searchActivityShowsSuggestionsCompletesFindsAndSaysWhenNothingIsFound() {
        val main = Browse.home()
        // Saved before opening search so the new screen reads it. The value splits on || with
        // spaces trimmed, giving Harbor and Tower.
        ModelUtil.configModel.save(Config(AppConstant.CONFIG_SEARCH_SUGGEST, "Harbor || Tower"))
        Host.shown(main, R.id.search)!!.performClick()
        // The tap only asks Android for the activity; Host.startNext builds it.
        val search = Host.startNext() as SearchActivity
        assertTrue(Host.runUntil { search.findViewById<ListView>(R.id.suggestList) != null })
        val suggest = search.findViewById<ListView>(R.id.suggestList)
        assertEquals(listOf("Harbor", "Tower"), (0 until suggest.adapter.count).map { suggest.adapter.getItem(it) })
        suggest.performItemClick(null, 0, 0)
        val box = search.findViewById<AutoCompleteTextView>(R.id.searchBox)
        assertEquals("Harbor", box.text.toString())
        // Picking a suggestion fills the box, and once the lookup answers, the drop-down holds the
        // two matching names.
        assertTrue(Host.runUntil { box.adapter?.count == 2 })
        assertEquals(listOf("Iron Harbor Guard", "Harbor Lights Cafe"), (0 until 2).map { box.adapter.getItem(it) })
        // a lookup that fails while typing is no error of the app's
        val unhandled = mutableListOf<Throwable>()
        // Collects any error that reaches RxJavaPlugins. The test requires none, so a failed
        // lookup while typing must be handled within the app's own stream.
        RxJavaPlugins.setErrorHandler { unhandled.add(it) }
        try {
            Browse.offline({ name, _ -> name == "searchSeries" }) { box.setText("Harbo"); Host.runUntil(1000) { false } }
        } finally {
            // Reset in finally so the collecting handler does not outlive this test.
            RxJavaPlugins.reset()
        }
        assertEquals(emptyList<Throwable>(), unhandled)
        box.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(Host.runUntil { Host.texts(search).contains("Harbor Lights Cafe") })
        // Once results show, the suggestion list is hidden.
        assertEquals(View.GONE, suggest.visibility)
        box.setText("zzz")
        box.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(Host.runUntil { Host.shown(search, R.id.noResult) != null })
        // With no match, the result list is gone and the noResult view shows instead.
        assertEquals(View.GONE, search.findViewById<View>(R.id.animeList).visibility)
        search.findViewById<View>(R.id.back).performClick()
        assertTrue(search.isFinishing)
    }

    @Test
    fun searchTabPagesResultsToTheEnd() {
        val main = Browse.home()
        // Setting selectedItemId acts like a tap on the search tab.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.menuSearch
        assertTrue(Host.runUntil { main.fragmentManager.findFragmentByTag("search")?.view != null })
        // Inside the tab the back button is hidden, unlike in SearchActivity.
        assertEquals(View.GONE, main.findViewById<View>(R.id.back).visibility)
        val box = main.findViewById<AutoCompleteTextView>(R.id.searchBox)
        box.setText("e")
        box.onEditorAction(EditorInfo.IME_ACTION_DONE)
        val results = main.findViewById<RecyclerView>(R.id.animeList)
        // The 14 matches for e fill the list. Scrolling far down then asks for more, and the end
        // footer shows with the count unchanged.
        assertTrue(Host.runUntil { Browse.count(results) == 14 })
        results.scrollBy(0, 5000)
        assertTrue(Host.runUntil { Host.shown(main, R.id.txtNoMoreItem) != null })
        assertEquals(14, Browse.count(results))
    }

    @Test
    fun defaultDataServesTheCategoryAndSearchFromTheStoredList() {
        val main = Browse.home()
        // Saved after home has loaded, so only screens opened from now on read the default data.
        Browse.defaultData()
        openCategory(main, "tag:action")
        assertTrue(Host.runUntil { Browse.count(list(main)) == 3 })
        assertTrue(Host.texts(main).containsAll(listOf("Default Ninja", "Default Robot")))
        assertTrue(Host.runUntil { Host.shown(main, R.id.txtNoMoreItem) != null })
        // With every getSeries call failing, the category list and search still answer, so both
        // read the stored default list rather than the API.
        Browse.offline({ name, _ -> name == "getSeries" }) {
            list(main)!!.scrollBy(0, 5000)
            Host.runUntil(1000) { false }
            assertEquals(3, Browse.count(list(main)))
            main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.menuSearch
            assertTrue(Host.runUntil { main.fragmentManager.findFragmentByTag("search")?.view != null })
            // Typed in capitals, TEA still finds Default Tea.
            main.findViewById<AutoCompleteTextView>(R.id.searchBox).apply { setText("TEA") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
            assertTrue(Host.runUntil { Host.texts(main).contains("Default Tea") })
            assertEquals(2, Browse.count(main.findViewById(R.id.animeList)))
        }
        // home lists the categories with default series; the comedy row shows its series once they come
        ModelUtil.animeModel.getAllByCategory("comedy", true).forEach { ModelUtil.animeModel.delete("seriesId", it.seriesId!!) }
        Browse.offline({ name, args -> name == "getSeries" && args[1] != "tag:comedy" }) {
            main.pick(R.id.menuHome1, "home")
            val rows = main.findViewById<RecyclerView>(R.id.categoryList)
            // Two category rows, one for each genre used by the default series.
            assertTrue(Host.runUntil { Browse.count(rows) == 2 })
            // The comedy row's list only shows once its series arrive from the request allowed
            // through.
            assertTrue(Host.runUntil { rows.rows().any { it.findViewById<TextView>(R.id.categoryName).text == "Comedy" && it.findViewById<View>(R.id.animeList).isShown } })
        }
    }
}
