package com.valdelix.animevenger

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import apiserver.ApiServer
import com.android.billingclient.api.BillingClient
import com.valdelix.animevenger.util.ModelUtil
import com.squareup.picasso.PicassoProvider
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Does the host's part for the tests and the start: runs the main looper and starts the activities the app asks for. */
object Host {
    /** Runs the main looper, moving its clock on, while the app's io threads answer, until [done] holds. */
    fun runUntil(timeoutMs: Long = 15000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** Empties the app's store and the billing stand-in's purchases, which live as long as the process, as the next test's app must start new. */
    fun reset() {
        ModelUtil.configModel.deleteAll(); ModelUtil.languageModel.deleteAll(); ModelUtil.categoryModel.deleteAll()
        ModelUtil.seasonModel.deleteAll(); ModelUtil.animeModel.deleteAll(); ModelUtil.collectionModel.deleteAll()
        ModelUtil.videoModel.deleteAll()
        BillingClient.purchases.clear()
        controllers.clear()
    }

    /** Starts the activity the app asked for last, as Android would, or null when it asked for none. */
    fun startNext(): Activity? {
        var intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        // what the system answers (the permission dialog, a store page) is no screen of the app
        while (intent.component == null) intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        return start(intent)
    }

    /** The intent of the activity the app asked Android to start last. */
    fun started(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** The controller of each activity started here, to pause, stop and resume it as Android does. */
    val controllers = mutableMapOf<Activity, ActivityController<Activity>>()

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): Activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        .let { controller -> controller.get().also { controllers[it] = controller } }

    /** What Android gives an app and Robolectric does not by itself: a device id, the manifest's content provider, the API server. */
    fun boot() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.valdelix.animevenger.com.squareup.picasso")
        ApiServer.start()
    }

    /** Launches the app from its launcher and follows it until it settles on a screen that starts no other. */
    fun launch(): Activity {
        boot()
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity = start(intent)
        while (true) {
            runUntil(3000) { false }
            activity = startNext() ?: return activity
        }
    }

    /** The texts that show on the activity's screen. */
    fun texts(activity: Activity): List<String> =
        visible(activity.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }

    /** The view of that id that shows on the activity's screen, if one does. */
    fun shown(activity: Activity, id: Int): View? = visible(activity.window.decorView).firstOrNull { it.id == id }

    /** The views under [view] that show on the screen. */
    fun visible(view: View): List<View> = if (!view.isShown) emptyList() else
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { visible(view.getChildAt(it)) } else emptyList()

    fun screenshot(activity: Activity, path: String): File {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        return File(path).absoluteFile.also { file -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }
}
