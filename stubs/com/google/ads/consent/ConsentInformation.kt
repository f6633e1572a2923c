// Stand-in for the Google consent SDK (not served): the consent status is kept in the app's
// SharedPreferences (UNKNOWN until one is set) and the location counts as unknown, so consent
// rules apply.
package com.google.ads.consent

import android.content.Context
import android.os.Handler
import android.os.Looper

class ConsentInformation private constructor(context: Context) {
    private val preferences = context.applicationContext.getSharedPreferences("consent_information", Context.MODE_PRIVATE)

    val isRequestLocationInEeaOrUnknown = true

    fun requestConsentInfoUpdate(publisherIds: Array<String>, listener: ConsentInfoUpdateListener) {
        val status = ConsentStatus.valueOf(preferences.getString(STATUS_KEY, null) ?: ConsentStatus.UNKNOWN.name)
        Handler(Looper.getMainLooper()).post { listener.onConsentInfoUpdated(status) }
    }

    fun setConsentStatus(status: ConsentStatus) {
        preferences.edit().putString(STATUS_KEY, status.name).apply()
    }

    companion object {
        private const val STATUS_KEY = "consent_status"

        fun getInstance(context: Context) = ConsentInformation(context)
    }
}

interface ConsentInfoUpdateListener {
    fun onConsentInfoUpdated(consentStatus: ConsentStatus)

    fun onFailedToUpdateConsentInfo(errorDescription: String)
}

enum class ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }
