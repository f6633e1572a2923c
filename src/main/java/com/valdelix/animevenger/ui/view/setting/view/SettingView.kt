package com.valdelix.animevenger.ui.view.setting.view

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.valdelix.animevenger.entity.realm.Language
import com.valdelix.animevenger.ui.base.BaseFragmentView

interface SettingView : BaseFragmentView {
    fun initListLanguage(languages: MutableList<Language>)

    fun showSetting(isShow: Boolean)

    fun getCurrentActivity(): Activity

    fun showIap(isShow: Boolean)

    fun getIab(): BillingClient

    fun finish()
}
