/*
 * Drives the settings screen. attach supplies the view and interactor, init fills the view, and
 * each event method reacts to one tap. The language events swap the settings panel for the
 * language list through showSetting, and backEvent either closes the screen or swaps back. Rate,
 * feedback and share start Android intents from the view's Activity. removeAdsEvent picks a
 * one-time or a subscription purchase from stored config and launches it on the view's
 * BillingClient.
 */
package com.valdelix.animevenger.ui.view.setting.presenter

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.valdelix.animevenger.R
import com.valdelix.animevenger.config.AppConfig
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Config
import com.valdelix.animevenger.ui.view.setting.interactor.SettingInteractor
import com.valdelix.animevenger.ui.view.setting.view.SettingView
import com.valdelix.animevenger.util.ModelUtil

class SettingPresenterImpl(
) : SettingPresenter {
    /**
     * Both are lateinit, so attach must run before init or any event, or the access throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var view: SettingView
    override lateinit var interactor: SettingInteractor

    override fun attach(view: SettingView, interactor: SettingInteractor) {
        this.view = view
        this.interactor = interactor
    }

    override fun init() {
        this.view.initView()
        this.view.initListLanguage(interactor.getLanguages())
        // The purchase entry shows only while no CONFIG_REMOVE_ADS record exists and the
        // CONFIG_IS_ENABLE_IAP flag is true.
        this.view.showIap(
            ModelUtil.configModel.findOne("key", AppConstant.CONFIG_REMOVE_ADS) == null
                    && ModelUtil.configModel
                .getBooleanConfig(AppConstant.CONFIG_IS_ENABLE_IAP))
    }

    override fun changeLanguageEvent() {
        // Hides the settings panel and shows the language list, rebuilt from a fresh read of the
        // languages.
        this.view.showSetting(false)
        this.view.initListLanguage(interactor.getLanguages())
    }

    override fun currentLanguageLabel(): String {
        // Throws NullPointerException if the current Language has no label.
        return interactor.getCurrentLanguage().label!!
    }

    override fun rateEvent() {
        val uri = Uri.parse("market://details?id=" + view.getCurrentActivity().packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // NO_HISTORY keeps the store activity off the history stack once the user leaves it.
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        try {
            this.view.getCurrentActivity().startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            // If no app handles the market: scheme, open the PLAY_STORE_URL prefix plus the
            // package name instead.
            this.view.getCurrentActivity().startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(AppConfig.PLAY_STORE_URL + view.getCurrentActivity().packageName)
                )
            )
        }
    }

    override fun feedbackEvent() {
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = "message/rfc822"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(AppConfig.EMAIL))
        emailIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            this.view.getCurrentActivity().resources.getString(R.string.mail_subject)
        )
        emailIntent.putExtra(
            Intent.EXTRA_TEXT,
            this.view.getCurrentActivity().resources.getString(R.string.mail_content)
        )
        try {
            view.getCurrentActivity().startActivity(
                Intent.createChooser(
                    emailIntent,
                    view.getCurrentActivity().resources.getString(R.string.send_mail)
                )
            )
        }
        catch (ex : ActivityNotFoundException) {
            // If no app accepts the email intent, tell the user with a short toast instead of
            // crashing.
            Toast.makeText(
                view.getCurrentActivity(),
                view.getCurrentActivity().resources.getString(R.string.send_mail_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun shareEvent() {
        val url = AppConfig.PLAY_STORE_URL + view.getCurrentActivity().packageName
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, url)
        sendIntent.type = "text/plain"
        view.getCurrentActivity().startActivity(sendIntent)
    }

    override fun removeAdsEvent() {
        try {
            // The config value is compared as a string, and a missing record gives null and so
            // false.
            val isFreeSubs = (ModelUtil.configModel
                .findOne("key", AppConstant.CONFIG_SUBS_FREE_TYPE)?.value == "4")
            val flowParams = BillingFlowParams.newBuilder()
                .apply {
                    if (isFreeSubs) {
                        setSku(AppConfig.PRODUCT_REMOVE_ADS)
                            .setType(BillingClient.SkuType.INAPP)
                    }
                    else {
                        // Otherwise subscribe to the SKU stored under CONFIG_SUBSCRIPTION_ID,
                        // replacing any existing subscription at once with time proration.
                        setSku(
                            ModelUtil.configModel
                                .findOne("key", AppConstant.CONFIG_SUBSCRIPTION_ID)?.value
                        )
                            .setType(BillingClient.SkuType.SUBS)
                            .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION)
                    }
                }.build()
            this.view.getIab().launchBillingFlow(this.view.getCurrentActivity(), flowParams)
        } catch (e: Exception) {
            // Any failure while building the params or launching the flow is logged and reported
            // with a long toast.
            e.printStackTrace()
            Toast.makeText(
                this.view.getCurrentActivity(),
                view.getCurrentActivity().getString(R.string.purchase_failure),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun backEvent(isLanguage: Boolean) {
        // True closes the screen through the view, and false returns from the language list to the
        // settings panel.
        if(isLanguage)
            this.view.finish()
        else
            this.view.showSetting(true)
    }

    override fun detach() {

    }
}
