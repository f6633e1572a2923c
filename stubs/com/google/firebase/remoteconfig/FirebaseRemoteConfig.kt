// Stand-in for Firebase Remote Config (served only as 21.x, without setDefaults(int),
// setConfigSettings or activateFetched): defaults from the app's XML resource, remote values from
// the "remote_config" object of /com/google/firebase/firebase-data.json on the class path.
package com.google.firebase.remoteconfig

import android.app.ActivityThread
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.gson.JsonParser
import org.xmlpull.v1.XmlPullParser
import java.io.InputStreamReader

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()
    private var fetched: Map<String, String>? = null
    private var active: Map<String, String> = emptyMap()

    fun setConfigSettings(settings: FirebaseRemoteConfigSettings) {
        // No setting changes how this stand-in fetches.
    }

    // The callers pass only the resource id, so the resources are those of the running application
    // (<defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>).
    fun setDefaults(resourceId: Int) {
        val parser = ActivityThread.currentApplication().resources.getXml(resourceId)
        var key: String? = null
        var value = ""
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "key") {
                key = parser.nextText()
            } else if (parser.eventType == XmlPullParser.START_TAG && parser.name == "value") {
                value = parser.nextText()
            } else if (parser.eventType == XmlPullParser.END_TAG && parser.name == "entry") {
                if (key != null) defaults[key] = value
                key = null
                value = ""
            }
        }
        parser.close()
    }

    fun fetch(cacheExpirationSeconds: Long): Task<Void> {
        val source = TaskCompletionSource<Void>()
        try {
            val stream = FirebaseRemoteConfig::class.java.getResourceAsStream("/com/google/firebase/firebase-data.json")
            val values = JsonParser.parseReader(InputStreamReader(stream, Charsets.UTF_8))
                .asJsonObject.getAsJsonObject("remote_config")
            fetched = values.entrySet().associate { it.key to it.value.asString }
            source.setResult(null)
        } catch (e: Exception) {
            source.setException(e)
        }
        return source.task
    }

    fun activateFetched(): Boolean {
        val values = fetched ?: return false
        active = values
        fetched = null
        return true
    }

    fun getString(key: String): String = active[key] ?: defaults[key] ?: ""

    companion object {
        private val instance = FirebaseRemoteConfig()

        fun getInstance() = instance
    }
}
