/*
 * Robolectric tests that walk the app's start-up: the remote-config defaults it stores, the
 * captcha gate in front of MainActivity, the first catalogue download and the quicker second
 * launch, the forced-update check, the home screen's category rows, and a new login after a stale
 * session. Each test opens the app through Host or openMain and checks stored data through
 * ModelUtil's models, which the app itself reads and writes. Asynchronous work is awaited with
 * Host.runUntil, and its result is asserted true so that an unmet condition fails the test.
 */
package com.valdelix.animevenger

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.valdelix.animevenger.api.RequestAPI
import com.valdelix.animevenger.api.RequestAPITemplate
import com.valdelix.animevenger.config.AppConfig
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Config
import com.valdelix.animevenger.ui.view.anime.view.AnimeFragment
import com.valdelix.animevenger.ui.view.captcha_verify.view.CaptchaVerifyActivity
import com.valdelix.animevenger.ui.view.main.interactor.MainInteractorImpl
import com.valdelix.animevenger.ui.view.main.presenter.MainPresenterImpl
import com.valdelix.animevenger.ui.view.main.view.MainActivity
import com.valdelix.animevenger.ui.view.main.view.MainView
import com.valdelix.animevenger.ui.view.update.view.UpdateActivity
import com.valdelix.animevenger.util.GsonUtil
import com.valdelix.animevenger.util.ModelUtil
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import test.jinesh.captchaimageviewlib.CaptchaImageView

class StartUpTest : AppTest() {
    @Test
    fun startUpStoresEveryRemoteConfigKeyFromTheDefaults() {
        // Each remote key is looked up under its stored row key, CONFIG_ plus the key in upper
        // case, so a key abc is sought as CONFIG_ABC. The key itself is the assertion message, so
        // a failure names the missing one.
        for (key in AppConfig.REMOTE_CONFIGS) assertNotNull(key, ModelUtil.configModel.findOne("key", "CONFIG_" + key.uppercase()))
        // getStringConfig hands values back as text, so even this counter's default is compared as
        // the string "0".
        assertEquals("0", ModelUtil.configModel.getStringConfig(AppConstant.CONFIG_COUNT_SIRI_BOT))
    }

    @Test
    fun theCaptchaLetsOnlyTheCodeItShowsThrough() {
        // The captcha flag is stored before launch so that the launcher lands on
        // CaptchaVerifyActivity; the cast fails if it lands on any other screen.
        ModelUtil.configModel.save(Config(AppConstant.CONFIG_USE_CAPTCHA, "true"))
        val captcha = Host.launch() as CaptchaVerifyActivity
        val image = captcha.findViewById<CaptchaImageView>(R.id.img_captcha)
        val shown = image.captchaCode
        // The shown code lower-cased with an extra character added is wrong whatever the code's
        // case, so OK must start no next activity.
        captcha.findViewById<EditText>(R.id.txt_input).setText(shown.lowercase() + "x")
        captcha.findViewById<Button>(R.id.btn_ok).performClick()
        assertNull(Host.startNext())
        // img_gen draws a fresh code, and the test expects it to differ from the old one and still
        // have four characters.
        captcha.findViewById<ImageView>(R.id.img_gen).performClick()
        assertNotEquals(shown, image.captchaCode)
        assertEquals(4, image.captchaCode.length)
        // A second, separate captcha screen tests the exit button on its own, so the first screen
        // stays open for the correct answer.
        val other = Robolectric.buildActivity(CaptchaVerifyActivity::class.java).setup().get()
        other.findViewById<Button>(R.id.btn_exit).performClick()
        assertTrue(other.isFinishing)
        // Typing the current code exactly as shown passes: the screen finishes and the next
        // activity started is MainActivity.
        captcha.findViewById<EditText>(R.id.txt_input).setText(image.captchaCode)
        captcha.findViewById<Button>(R.id.btn_ok).performClick()
        assertTrue(captcha.isFinishing)
        assertTrue(Host.startNext() is MainActivity)
    }

    @Test
    fun withTheCaptchaOffTheFirstRunDownloadsTheCatalogueAndLaterRunsShowHomeAtOnce() {
        val main = openMain()
        // Seeing any stored series name on screen marks the end of the download, so the checks
        // below read what it stored.
        assertTrue(Host.runUntil { showsSeries(main) })
        assertTrue(ModelUtil.languageModel.getAll().any { it.localeId == "esES" })
        assertEquals(6, ModelUtil.categoryModel.getAll().size)
        assertTrue(ModelUtil.animeModel.getAllByCategory("comedy", true).isNotEmpty())
        // the fetched remote values are stored as CONFIG_ rows, the cross-promotion and the consent question arrive
        assertEquals("false", ModelUtil.configModel.getStringConfig(AppConstant.CONFIG_USE_CAPTCHA))
        assertNotNull(ModelUtil.configModel.findOne("key", AppConstant.CONFIG_PROMOTION))
        assertNotNull(main.supportFragmentManager.findFragmentByTag("ConsentDialogFragment"))

        // A second launch is expected to show the content layout with series right away and keep
        // loadingLayout hidden.
        val later = Host.launch() as MainActivity
        assertTrue(Host.runUntil { later.findViewById<View>(R.id.viewLayout).isShown && showsSeries(later) })
        assertFalse(later.findViewById<View>(R.id.loadingLayout).isShown)
    }

    @Test
    fun aRequiredVersionAboveThisOneOpensTheUpdateScreen() {
        val main = openMain()
        // The presenter is built by hand and attached to the running activity so that
        // checkIsUpdateApp can be called directly; with the stored defaults it reports no update.
        val presenter = MainPresenterImpl().apply { attach(main as MainView, MainInteractorImpl()) }
        assertFalse(presenter.checkIsUpdateApp())
        // Storing a required version of 2, which the test expects to be above the app's own, makes
        // the check true, and the last intent started must name UpdateActivity.
        ModelUtil.configModel.save(Config(AppConstant.CONFIG_APP_VERSION, "2"))
        assertTrue(presenter.checkIsUpdateApp())
        assertEquals(UpdateActivity::class.java.name, Host.started().component!!.className)
    }

    @Test
    fun homeShowsARowPerCategoryAndOpensTheListsAndLanguages() {
        val main = openMain()
        val texts = Host.texts(main)
        assertTrue(texts.containsAll(listOf("Featured", "Categories", "Action", "Comedy", "See all")))
        // "see all" opens that category's list; the language label opens the language list
        Host.shown(main, R.id.seeAll)!!.performClick()
        // The category list counts as open once the RecyclerView in the top AnimeFragment has
        // items.
        assertTrue(Host.runUntil { seriesListed(main) > 0 })
        // Popping the back stack returns to home so that the currentLanguage label can be clicked
        // there.
        main.fragmentManager.popBackStackImmediate()
        Host.shown(main, R.id.currentLanguage)!!.performClick()
        assertTrue(Host.runUntil { Host.texts(main).containsAll(listOf("English (US)", "French (France)")) })
    }

    @Test
    fun aBadSessionLogsInAgainAndRetries() {
        val main = openMain()
        // the same API, with each request's URL noted
        val urls = mutableListOf<String>()
        // The live API object is kept and put back in finally, so later tests get it even when an
        // assertion fails.
        val real = RequestAPI.requestAPI
        // The client is built from the same base URL and GsonUtil.gson, with an interceptor that
        // records each request's full URL, query included, before passing the request on.
        RequestAPI.requestAPI = Retrofit.Builder().baseUrl(AppConfig.DEFAULT_API_URL)
            .client(OkHttpClient.Builder().addInterceptor { urls.add(it.request().url().toString()); it.proceed(it.request()) }.build())
            .addConverterFactory(GsonConverterFactory.create(GsonUtil.gson)).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(RequestAPITemplate::class.java)
        try {
            // This session id was never handed out by the server, so the session-bound requests
            // behind seeAll fail until the app gets a new session and logs in again.
            ModelUtil.configModel.save(Config(AppConstant.CONFIG_SESSION_ID, "expired"))
            Host.shown(main, R.id.seeAll)!!.performClick()
            assertTrue(Host.runUntil { ModelUtil.configModel.getStringConfig(AppConstant.CONFIG_SESSION_ID) != "expired" })
            assertTrue(Host.runUntil { seriesListed(main) > 0 })
            // the password goes in the login's body, never in a URL
            assertTrue(urls.any { "login.0.json" in it })
            // No recorded URL may carry a password field; the login still succeeds because the
            // server merges the form body's fields with the query's.
            assertFalse(urls.any { "password=" in it })
        } finally {
            RequestAPI.requestAPI = real
        }
    }

    /**
     * True when any stored series name is among the activity's texts; with no stored series it is
     * always false.
     */
    private fun showsSeries(activity: android.app.Activity) = Host.texts(activity).let { texts -> ModelUtil.animeModel.getAll().any { it.name in texts } }

    /** The series that the category list on top shows. */
    private fun seriesListed(activity: android.app.Activity): Int =
        (activity.fragmentManager.findFragmentById(R.id.fragmentContainer) as? AnimeFragment)?.view
            ?.findViewById<RecyclerView>(R.id.animeList)?.adapter?.itemCount ?: 0
}
