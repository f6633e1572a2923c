/*
 * Sets up app-wide services at startup and tracks whether the app left the foreground. onCreate
 * must initialise Realm and ModelUtil before the config seeding, because the seeding reads and
 * writes ModelUtil.configModel. startActivityTransitionTimer arms a one-shot task that sets
 * wasInBackground after the window. stopActivityTransitionTimer cancels that task and clears the
 * flag.
 */
package com.valdelix.animevenger

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.kobakei.ratethisapp.RateThisApp
import com.valdelix.animevenger.config.AppConfig
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Config
import com.valdelix.animevenger.helper.RealmHelper
import com.valdelix.animevenger.util.ModelUtil

import java.util.Timer
import java.util.TimerTask

class AnimeApplication : Application() {
    var mActivityTransitionTimer: Timer? = null
    var mActivityTransitionTimerTask: TimerTask? = null
    var wasInBackground: Boolean = false

    /**
     * Window in milliseconds. A stop that comes within 2000 ms of a start leaves wasInBackground
     * false.
     */
    val MAX_ACTIVITY_TRANSITION_TIME_MS: Long = 2000

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Loads the extra dex files before onCreate touches classes that may live in them.
        MultiDex.install(this)
    }

    override fun onCreate() {
        RateThisApp.init(RateThisApp.Config().apply {
            setTitle(R.string.rating_title)
            setMessage(R.string.rating_description)
            setNoButtonText(R.string.none)
        })
        RealmHelper.initRealm(this)
        ModelUtil.init(this)
        initRemoteConfig()

        // Stores a count of "0" only when no entry exists yet, so a stored count survives
        // restarts.
        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_COUNT_SIRI_BOT) == null)
            ModelUtil.configModel.save(Config(AppConstant.CONFIG_COUNT_SIRI_BOT, "0"))

        super.onCreate()
    }

    private fun initRemoteConfig() {
        val config = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder().build()
        config.setConfigSettings(configSettings)
        // No fetch runs here, so getString below returns the last activated value or else the XML
        // default.
        config.setDefaults(R.xml.default_config)

        for (remoteConfig in AppConfig.REMOTE_CONFIGS) {
            // A key such as "rate" is stored as "CONFIG_RATE". An existing entry is never
            // overwritten, so the first value stored stays.
            if (ModelUtil.configModel.findOne("key", "CONFIG_" + remoteConfig.toUpperCase()) == null)
                ModelUtil.configModel.save(Config("CONFIG_" + remoteConfig.toUpperCase(), config.getString(remoteConfig)))
        }
    }

    // Marks the app as backgrounded unless the timer is stopped within the transition window
    fun startActivityTransitionTimer() {
        mActivityTransitionTimer = Timer()
        mActivityTransitionTimerTask = object : TimerTask() {
            override fun run() {
                wasInBackground = true
            }
        }

        mActivityTransitionTimer!!.schedule(mActivityTransitionTimerTask, MAX_ACTIVITY_TRANSITION_TIME_MS)
    }

    fun stopActivityTransitionTimer() {
        if (this.mActivityTransitionTimerTask != null) {
            mActivityTransitionTimerTask!!.cancel()
        }

        if (this.mActivityTransitionTimer != null) {
            mActivityTransitionTimer!!.cancel()
        }

        // The flag is reset after cancelling, so read wasInBackground before calling this.
        wasInBackground = false
    }
}
