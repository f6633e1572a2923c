/*
 * Shows the settings screen and carries out SettingView for the presenter. The fragment inflates
 * its layout. In onActivityCreated it sets purchase visibility, registers a callback that hides
 * the purchase entries after a successful purchase, and enables a consume button in test mode
 * only. It then attaches a SettingPresenterImpl and calls init. The presenter calls back into
 * initView, showSetting, initListLanguage and showIap, which toggle widgets found in the inflated
 * view. type decides whether the screen opens on settings or on languages. Billing goes through
 * the host BaseActivity's billingClient.
 */
package com.valdelix.animevenger.ui.view.setting.view

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.valdelix.animevenger.R
import com.valdelix.animevenger.callback.OnFinishCallback
import com.valdelix.animevenger.config.AppConfig
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Config
import com.valdelix.animevenger.entity.realm.Language
import com.valdelix.animevenger.ui.adapter.LanguageRecyclerViewAdapter
import com.valdelix.animevenger.ui.adapter.event.OnChangeLanguageClickListener
import com.valdelix.animevenger.ui.base.BaseActivity
import com.valdelix.animevenger.ui.base.BaseFragment
import com.valdelix.animevenger.ui.view.home.view.HomeFragment
import com.valdelix.animevenger.ui.view.setting.interactor.SettingInteractorImpl
import com.valdelix.animevenger.ui.view.setting.presenter.SettingPresenterImpl
import com.valdelix.animevenger.util.ModelUtil

class SettingFragment: BaseFragment(), SettingView {
    /**
     * Created with the fragment but usable only after attach in onActivityCreated.
     */
    private val presenter = SettingPresenterImpl()
    /**
     * The value "language" opens the screen straight on the language list and makes back or a
     * selection close it, and any other value opens the settings panel.
     */
    var type: String = "none"

    override fun onCreateView(
        inflater: LayoutInflater?, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater!!.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This first pass uses the flag alone, and presenter.init later applies it again, also
        // requiring that no CONFIG_REMOVE_ADS record exists.
        showIap(ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_IS_ENABLE_IAP))

        (this.activity as BaseActivity).onFinishIap = object : OnFinishCallback {
            override fun onSuccess() {
                // A finished purchase hides the purchase entries at once.
                showIap(false)
            }

            override fun onFail() {

            }

        }

        checkTestMode()

        // Attach must come before init, since init uses the lateinit view and interactor.
        presenter.attach(this, SettingInteractorImpl())
        presenter.init()
    }

    private fun checkTestMode() {
        if (AppConfig.IS_TEST_MODE) {
            // The consume button appears only when AppConfig.IS_TEST_MODE is true.
            requireView().findViewById<LinearLayout>(R.id.consumeLayout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.consumeLayout).setOnClickListener {
                // Synchronous queries of the cached subscription and in-app purchases.
                val result = this.getIab().queryPurchases(BillingClient.SkuType.SUBS)
                val resultInApp = this.getIab().queryPurchases(BillingClient.SkuType.INAPP)
                if (resultInApp.purchasesList.isNotEmpty()) {
                    // The in-app purchase is consumed only if CONFIG_IS_ACCEPT_REMOVE_ADS is
                    // stored as "true", and a missing record throws NullPointerException.
                    val isReAccept: Boolean =
                        ModelUtil.configModel.findOne(
                            "key",
                            AppConstant.CONFIG_IS_ACCEPT_REMOVE_ADS
                        )!!.value!!.toBoolean()
                    if (isReAccept) {
                        this.getIab().consumeAsync(
                            resultInApp.purchasesList[0].purchaseToken
                        ) { _, _ -> }
                    }
                }
                if (result.purchasesList.isNotEmpty()) {
                    // Only the first purchase of each type is consumed, and the consume results
                    // are ignored.
                    this.getIab().consumeAsync(
                        result.purchasesList[0].purchaseToken
                    ) { _, _ -> }
                }
                // Runs presenter.init again, rebuilding the view and its listeners, then removes
                // the CONFIG_REMOVE_ADS record.
                presenter.init()
                ModelUtil.configModel.delete("key", AppConstant.CONFIG_REMOVE_ADS)
            }
        }
    }

    override fun initView() {
        // The settings panel is visible unless type is "language".
        this.showSetting(type != "language")

        // Init language label
        view!!.findViewById<TextView>(R.id.curentLanguage).text = presenter.currentLanguageLabel()

        // Search button
        requireView().findViewById<ImageView>(R.id.search).setOnClickListener {
            this.goSearchEvent()
        }

        // Change language button
        requireView().findViewById<RelativeLayout>(R.id.itemLanguage).setOnClickListener {
            presenter.changeLanguageEvent()
        }

        // Rate button
        requireView().findViewById<LinearLayout>(R.id.itemRate).setOnClickListener {
            presenter.rateEvent()
        }

        // Feedback button
        requireView().findViewById<LinearLayout>(R.id.itemFeedback).setOnClickListener {
            presenter.feedbackEvent()
        }

        // Share button
        requireView().findViewById<LinearLayout>(R.id.itemShare).setOnClickListener {
            presenter.shareEvent()
        }

        // Remove ads button
        requireView().findViewById<LinearLayout>(R.id.itemIap).setOnClickListener {
            presenter.removeAdsEvent()
        }

        // Back button
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            presenter.backEvent(type == "language")
        }
    }

    override fun initListLanguage(languages: MutableList<Language>) {
        val mLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.languagesRecyclerView).layoutManager = mLayoutManager
        // One divider, however often the list is built.
        if (requireView().findViewById<RecyclerView>(R.id.languagesRecyclerView).itemDecorationCount == 0)
            requireView().findViewById<RecyclerView>(R.id.languagesRecyclerView).addItemDecoration(
                DividerItemDecoration(activity, LinearLayout.VERTICAL)
            )

        // Each call sets a new adapter. A tap updates the label, saves CONFIG_IS_FIRST_TIME as
        // "false", and then goes back according to type.
        view!!.findViewById<RecyclerView>(R.id.languagesRecyclerView).adapter = LanguageRecyclerViewAdapter(
            languages,
            object : OnChangeLanguageClickListener {
                override fun onChangeLanguageClickListener(language: Language) {
                    view!!.findViewById<TextView>(R.id.curentLanguage).text = presenter.currentLanguageLabel()
                    ModelUtil.configModel.save(Config(
                        AppConstant.CONFIG_IS_FIRST_TIME,"false"))
                    // In "language" mode this closes the screen, and otherwise it returns to the
                    // settings panel.
                    presenter.backEvent(type == "language")
                }
            }
        )
    }

    override fun getCurrentActivity(): Activity {
        return this.activity
    }

    override fun showSetting(isShow: Boolean) {
        // The settings panel and the back button with the language list are mutually exclusive, so
        // the back button shows only with the language list.
        requireView().findViewById<LinearLayout>(R.id.settingLayout).visibility =
            if (isShow) {View.VISIBLE} else {View.GONE}
        requireView().findViewById<ImageView>(R.id.back).visibility =
            if (isShow) {View.GONE} else {View.VISIBLE}
        requireView().findViewById<LinearLayout>(R.id.languageLayout).visibility =
            if (isShow) {View.GONE} else {View.VISIBLE}
    }

    override fun showIap(isShow: Boolean) {
        // Each widget is updated only if it exists in the inflated layout.
        if (view!!.findViewById<TextView>(R.id.iapTitle) != null)
            requireView().findViewById<TextView>(R.id.iapTitle).visibility = if (isShow) { View.VISIBLE } else { View.GONE}
        if  (view!!.findViewById<LinearLayout>(R.id.itemIap) != null)
            requireView().findViewById<LinearLayout>(R.id.itemIap).visibility = if (isShow) { View.VISIBLE } else { View.GONE}
        if  (view!!.findViewById<TextView>(R.id.removeAdsTitle) != null)
            // The title uses setting_remove_ads when CONFIG_SUBS_FREE_TYPE equals "4", which
            // matches the one-time purchase in removeAdsEvent, and setting_subs otherwise.
            requireView().findViewById<TextView>(R.id.removeAdsTitle).text = getString(
                if (ModelUtil.configModel
                        .findOne("key", AppConstant.CONFIG_SUBS_FREE_TYPE)?.value == "4"
                ) {
                    R.string.setting_remove_ads
                } else {
                    R.string.setting_subs
                }
            )
    }

    override fun getIab(): BillingClient {
        // Taken from the host, which must be a BaseActivity, or the cast throws
        // ClassCastException.
        return (this.activity as BaseActivity).billingClient
    }

    override fun finish() {
        // Pops this fragment off the activity back stack, then calls onResume on getParent() cast
        // to HomeFragment.
        this.activity!!.fragmentManager.popBackStack()
        (this.parentView as HomeFragment).onResume()
    }
}
