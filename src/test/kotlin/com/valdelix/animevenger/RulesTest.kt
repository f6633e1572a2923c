/*
 * Tests two rules outside the screens: the login helper's path from stored, encrypted credentials
 * to a session, and how the main interactor merges a fetched list of series into the stored ones.
 * The login helper reports through a callback, so login turns that callback into a string and
 * waits for it. The merge test seeds a series with local state and checks which fields survive.
 */
package com.valdelix.animevenger

import com.valdelix.animevenger.callback.OnFinishCallback
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.realm.Config
import com.valdelix.animevenger.entity.realm.RealmString
import com.valdelix.animevenger.entity.retrofit.BaseResponse
import com.valdelix.animevenger.ui.view.main.interactor.MainInteractorImpl
import com.valdelix.animevenger.util.EncryptUtil
import com.valdelix.animevenger.util.LoginUtil
import com.valdelix.animevenger.util.ModelUtil
import io.realm.RealmList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class RulesTest : AppTest() {
    @Test
    fun loginFirstTimeRenewsAStaleAuthWithAFullLoginAndFailsOnAWrongPassword() {
        Host.boot()
        ModelUtil.configModel.save(Config(AppConstant.CONFIG_CURRENT_LANGUAGE, "enUS"))
        ModelUtil.configModel.save(Config(AppConstant.CONFIG_USERNAME, EncryptUtil.encryptAES("demo")))
        ModelUtil.configModel.save(Config(AppConstant.CONFIG_PASSWORD, EncryptUtil.encryptAES("demo-pass")))
        assertEquals("ok", login())
        val firstSession = ModelUtil.configModel.getStringConfig(AppConstant.CONFIG_SESSION_ID)
        assertTrue(firstSession.isNotEmpty())

        // A stale auth value does not fail the login: a full login runs again, which gives a new
        // session and clears the auth row.
        ModelUtil.configModel.save(Config(AppConstant.CONFIG_AUTH, "stale"))
        assertEquals("ok", login())
        assertNotEquals(firstSession, ModelUtil.configModel.getStringConfig(AppConstant.CONFIG_SESSION_ID))
        assertEquals("", ModelUtil.configModel.getStringConfig(AppConstant.CONFIG_AUTH))

        ModelUtil.configModel.save(Config(AppConstant.CONFIG_PASSWORD, EncryptUtil.encryptAES("wrong")))
        // The same username with a wrong password is refused.
        assertEquals("fail", login())
    }

    /**
     * Returns ok or fail from the callback, or null if runUntil returns before either arrives.
     */
    private fun login(): String? {
        var result: String? = null
        LoginUtil.getAuthenticationWithLogin(RuntimeEnvironment.getApplication(), "device", null, object : OnFinishCallback {
            override fun onSuccess() { result = "ok" }
            override fun onFail() { result = "fail" }
        })
        Host.runUntil { result != null }
        return result
    }

    @Test
    fun aRefreshedSeriesKeepsItsLocalStateAndGetsItsCategoryOnce() {
        ModelUtil.configModel.save(Config(AppConstant.CONFIG_CURRENT_LANGUAGE, "enUS"))
        ModelUtil.animeModel.save(Anime().apply {
            seriesId = "21001"; isBookmark = true; isHistory = true; currentVideo = "41003"; genres = RealmList<RealmString>().apply { add(RealmString("drama")) }
        })
        // The fetched copy carries only an id and a name, none of the local fields.
        val response = BaseResponse<List<Anime>>().apply { error = false; data = listOf(Anime().apply { seriesId = "21001"; name = "Iron Harbor Guard" }) }
        MainInteractorImpl.getAnimes("tag:action", response)
        // The same category again, in other case: the genre list below still holds action once.
        MainInteractorImpl.getAnimes("tag:Action", BaseResponse<List<Anime>>().apply { error = false; data = listOf(Anime().apply { seriesId = "21001" }) })
        val stored = ModelUtil.animeModel.findOne("seriesId", "21001")!!
        // The bookmark and history marks survive, while forHome is set by the fetch and the locale
        // comes from the current language.
        assertTrue(stored.isBookmark && stored.isHistory && stored.forHome)
        assertEquals("41003", stored.currentVideo)
        assertEquals("enUS", stored.locale)
        // The category enters without its tag: prefix, ahead of the genre already stored.
        assertEquals(listOf("action", "drama"), stored.genres!!.map { it.value })

        // An error response is dropped whole, so its series is never saved.
        MainInteractorImpl.getAnimes("tag:comedy", BaseResponse<List<Anime>>().apply { error = true; data = listOf(Anime().apply { seriesId = "21099" }) })
        assertNull(ModelUtil.animeModel.findOne("seriesId", "21099"))
    }
}
