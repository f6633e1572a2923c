/*
 * Drives the main screen's startup: it may send the user to an update screen, asks for ad consent,
 * fetches the cross-promotion, and then either downloads the initial data or shows stored data. On
 * a first start it authenticates, downloads languages and categories, then one anime list per
 * category, and reveals the screen once every category request has ended. checkRemoteConfig
 * fetches Firebase Remote Config, stores non-blank values as CONFIG_-prefixed settings, then calls
 * init. attach must run first, and init must run before checkChangeLanguage because it sets
 * locale. Rx requests kept in requests are disposed by detach.
 */
package com.valdelix.animevenger.ui.view.main.presenter

import android.content.pm.PackageManager
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.valdelix.animevenger.R
import com.valdelix.animevenger.api.RequestAPI
import com.valdelix.animevenger.callback.OnFinishCallback
import com.valdelix.animevenger.config.AppConfig
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.realm.Category
import com.valdelix.animevenger.entity.realm.Config
import com.valdelix.animevenger.entity.realm.CrossPromotion
import com.valdelix.animevenger.entity.retrofit.BaseResponse
import com.valdelix.animevenger.helper.AdsHelper
import com.valdelix.animevenger.ui.view.dialog.ConsentDialogFragment
import com.valdelix.animevenger.ui.view.main.interactor.MainInteractor
import com.valdelix.animevenger.ui.view.main.view.MainView
import com.valdelix.animevenger.util.DataUtil
import com.valdelix.animevenger.util.GsonUtil
import com.valdelix.animevenger.util.LoginUtil
import com.valdelix.animevenger.util.ModelUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * Settings are read and written through ModelUtil.configModel as key/value Config rows.
 */
class MainPresenterImpl  : MainPresenter {
    override lateinit var view :MainView
    override lateinit var interactor :MainInteractor
    /**
     * Language value captured by init and compared by checkChangeLanguage; reading it before init
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var locale : String
    // The requests in flight; detach disposes them, so that none calls back into a destroyed view.
    private val requests = CompositeDisposable()

    /**
     * Must be called before the other methods, since view and interactor are lateinit and those
     * methods dereference them.
     */
    override fun attach(view: MainView,interactor: MainInteractor) {
        this.view = view
        this.interactor= interactor
    }

    /**
     * If checkIsUpdateApp has opened the update screen, nothing else starts. Otherwise the consent
     * request and the promotion fetch start without being awaited, and the branch then depends on
     * whether the interactor reports a first start.
     */
    override fun init(){
        if (!checkIsUpdateApp()){
            if(AdsHelper.isUseAds(AppConstant.ADMOD, AppConstant.ALL_ADS)){
                consentAds()
            }

            getPromotionDetail()
            // Throws a NullPointerException if the interactor returns no language, or one with a
            // null value.
            locale= interactor.getCurrentLanguage()!!.value!!

            if (interactor.isFirstTimeStartApp()){
                // Writes the first-time flag only when no row for that key exists yet.
                if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_IS_FIRST_TIME) == null) {
                    ModelUtil.configModel.save(Config(AppConstant.CONFIG_IS_FIRST_TIME, "true"))
                }
                // Keeps the main content hidden until initDataFirstTime or its fallbacks reveal
                // it.
                view.showView(false)
                initDataFirstTime()

            }else{
                view.showView(true)
                // A returning user sees stored data at once. Authentication runs alongside, and on
                // failure it falls back to the login flow with no loading layout and no callback.
                LoginUtil.getAuthFirebase(object : OnFinishCallback{
                    override fun onSuccess() {
                    }

                    override fun onFail() {
                        LoginUtil.getAuthenticationWithLogin(view.activity,view.androidId,null,null)
                    }

                })
                view.initView()
            }
        }
    }

    /**
     * First-launch path. A Firebase auth failure or a missing session id both go through
     * onFailLoadSession.
     */
    private fun initDataFirstTime(){
        view.showLoading(true, view.getString(R.string.loading_authentication))
        LoginUtil.getAuthFirebase(object : OnFinishCallback{
            override fun onSuccess() {
                // Get data online
                val sessionExist = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SESSION_ID) != null
                if (sessionExist){
                    view.showLoading(true, view.getString(R.string.loading_downloading))

                    // The language response is passed to interactor.getLanguages inside flatMap,
                    // on the io thread, before the category request is chained; that call's return
                    // value is discarded.
                    requests.add(interactor.getLanguageRequest(view.androidId)
                        .flatMap{ response ->
                            interactor.getLanguages(response)
                            interactor.getCategoryRequest()
                        }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            // on Success
                            if (response.code.equals("bad_session")) {
                                // A bad_session code restarts the whole download through a fresh
                                // login.
                                onFailLoadSession()
                            }else {
                                interactor.getCategories(response)
                                // After a bad session, onFailLoadSession downloads once logged in.
                                getAnimeForCategory()
                            }
                        }, {
                            // on Error
                            view.onError()
                            view.showLoading(false)
                        }))
                }else{
                    onFailLoadSession()
                }

            }

            override fun onFail() {
                onFailLoadSession()
            }

        })
    }

    /**
     * Logs in again with the loading layout shown, then repeats the language and category
     * download. Here the anime download starts from onComplete, so it runs only when the chain
     * finishes without an error.
     */
    private fun onFailLoadSession(){
        LoginUtil.getAuthenticationWithLogin(view.activity,view.androidId,view.loadingLayout,object : OnFinishCallback{
            override fun onSuccess() {
                view.showLoading(true, view.getString(R.string.loading_downloading))

                requests.add(interactor.getLanguageRequest(view.androidId)
                    .flatMap{ response ->
                        interactor.getLanguages(response)
                        interactor.getCategoryRequest()
                    }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        // on Success
                        interactor.getCategories(response)
                    }, {
                        // on Error
                        view.onError()
                        view.showLoading(false)
                    },{
                        getAnimeForCategory()
                    }))
            }

            // A failed login ends the first-launch flow with an error and the loading indicator
            // hidden.
            override fun onFail() {
                view.onError()
                view.showLoading(false)
            }

        })
    }

    /**
     * Takes the categories from interactor.getCategories() and requests the anime list of each
     * one.
     */
    private fun getAnimeForCategory() {
        val categories = interactor.getCategories()
        var count =0
        if (categories.isEmpty()) {
            view.showView(true)
            view.initView()
            view.showLoading(false)
        }
        for (category in categories) {
            // Requests run in parallel, one per category; count is only touched on the main thread
            // (observeOn), so it needs no synchronisation. The screen is revealed when count
            // reaches categories.size, checked in onComplete and in onError. A success bumps count
            // but not onComplete, so the last request to finish triggers the reveal. With 3
            // categories where one fails, the reveal happens once the third terminal event
            // arrives. With no categories, the check before the loop reveals the screen.
            requests.add(getAnime(category).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->

                    count++
                    interactor.getAnimes(category.tag!!,response)

                },{
                    // The try makes an exception from the view calls here get printed instead of
                    // thrown out of the error callback.
                    try {
                        count++
                        if (count == categories.size) {
                            view.showView(true)
                            view.initView()
                            view.showLoading(false)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                },{
                    if (count == categories.size) {
                        view.showView(true)
                        view.initView()
                        view.showLoading(false)
                    }
                }))

        }

    }

    /**
     * Restarts the view only when the stored current language differs from the one captured by
     * init.
     */
    override fun checkChangeLanguage() {
        if (locale != interactor.getCurrentLanguage()!!.value!!) {
            view.init()
        }
    }

    /**
     * The stored promotion is replaced only when the fetched changeId differs from the saved one;
     * a replacement also resets CONFIG_CURRENT_APP to "0".
     */
    override fun getPromotionDetail() {
        // Throws at once if RequestAPI.requestAPI has not been set.
        val api = RequestAPI.requestAPI!!
        api.getPromotionDetail().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ promotion ->
                // on Success
                try {

                    // With no promotion stored, a fresh CrossPromotion supplies the changeId to
                    // compare against.
                    var currentPromotion = CrossPromotion()
                    if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_PROMOTION) != null) {
                        val gson = GsonUtil.gson
                        currentPromotion = gson.fromJson(ModelUtil.configModel.findOne("key", AppConstant.CONFIG_PROMOTION)!!.value, CrossPromotion::class.java)

                    }

                    // ignoreCase = false makes the comparison case-sensitive, so "A1" and "a1"
                    // count as a change.
                    if (!promotion.changeId.equals(currentPromotion.changeId, ignoreCase = false)) {
                        ModelUtil.configModel.save(Config(AppConstant.CONFIG_PROMOTION, GsonUtil.gson.toJson(promotion)))
                        ModelUtil.configModel.save(Config(AppConstant.CONFIG_CURRENT_APP, "0"))
                    }

                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }, {
                // on Error
            }, {

                // on complete
            })
    }

    /**
     * Runs before init. The fetch's complete listener fires on both success and failure, and
     * cancellation has its own listener, so init is reached in every one of these cases.
     */
    override fun checkRemoteConfig() {
        view.showLoading(true, view.getString(R.string.loading_authentication))

        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .build()
        remoteConfig.setConfigSettings(configSettings)
        // Defaults from R.xml.default_config fill in keys the server leaves unset, so getString
        // can return a default rather than a fetched value.
        remoteConfig.setDefaults(R.xml.default_config)

        // The argument is the cache expiration in seconds; a fetch within that window can be
        // served from the cache.
        remoteConfig.fetch(AppConfig.FIREBASE_REMOTE_CONFIG_CACHE_EXP)
            .addOnCompleteListener(object : OnCompleteListener<Void> {
                override fun onComplete(task: Task<Void>) {
                    if (task.isSuccessful) {
                        // Fetched values take effect only after activateFetched; reads before it
                        // return the previously active values.
                        remoteConfig.activateFetched()

                        for (key in AppConfig.REMOTE_CONFIGS) {
                            val value = remoteConfig.getString(key)
                            // Blank values are skipped, so they never overwrite a stored setting.
                            if (!value.isNullOrBlank()) {
                                // The pass-review date is written only when none is stored or the
                                // stored date is still in the future, so once that date has passed
                                // it stays fixed. A stored date a week ahead gets replaced; one
                                // from yesterday is kept.
                                if (key == AppConstant.FC_PASS_REVIEW_DATE) {
                                    val isEmpty = ModelUtil.configModel.getStringConfig(AppConstant.CONFIG_PASS_REVIEW_DATE).isEmpty()
                                    if (isEmpty || DataUtil.stringToDate(ModelUtil.configModel.getStringConfig(AppConstant.CONFIG_PASS_REVIEW_DATE)).after(Date())) {
                                        // The key is saved as CONFIG_ plus the upper-cased remote
                                        // key, so "abc" becomes CONFIG_ABC; toUpperCase uses the
                                        // device's default locale.
                                        ModelUtil.configModel.save(Config("CONFIG_" + key.toUpperCase(), value))
                                    }
                                } else {
                                    ModelUtil.configModel.save(Config("CONFIG_" + key.toUpperCase(), value))
                                }
                            }
                        }
                    }

                    view.showLoading(false)
                    init()
                }
            })
            .addOnCanceledListener(object : OnCanceledListener {
                override fun onCanceled() {
                    view.showLoading(false)
                    init()
                }
            })
    }

    /**
     * Returns true and opens the update screen when the stored app version is higher than this
     * build's versionCode. If the package lookup fails, currentVersion stays 0, so any stored
     * version above 0 forces the update. A NullPointerException while reading the setting is
     * swallowed and treated as no update.
     */
    override fun checkIsUpdateApp(): Boolean {
        var currentVersion = 0
        try {
            currentVersion = view.activity.packageManager.getPackageInfo(view.activity.packageName, 0).versionCode

        } catch (ex: PackageManager.NameNotFoundException) {
            ex.printStackTrace()
        }

        try {
            if (ModelUtil.configModel.getIntegerConfig(AppConstant.CONFIG_APP_VERSION) > currentVersion) {
                view.openUpdateActivity()
                return true
            }
        } catch (ex: NullPointerException) {

        }
        return false
    }



    /**
     * Asks the consent SDK for the user's status and chooses the ad type through
     * AdsHelper.setAdmobType, where false goes with non-personalized consent and true with
     * personalized.
     */
    private fun consentAds() {
        val PUB_ID = "pub-0000000000000000"
        val consentInfoUpdateListener : ConsentInfoUpdateListener = object : ConsentInfoUpdateListener{
            // When consent info can't be fetched, the personalized type is chosen.
            override fun onFailedToUpdateConsentInfo(errorDescription: String) {
                AdsHelper.setAdmobType(view.activity,true)
            }

            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                val consentInformation = ConsentInformation.getInstance(view.activity)
                // Only requests located in the EEA or an unknown location go on to check the
                // consent status; other requests get the personalized type directly.
                if (consentInformation.isRequestLocationInEeaOrUnknown) {
                    when (consentStatus) {
                        // An unknown status shows a dialog that cannot be cancelled, so it closes
                        // only after the user picks one of the two options.
                        ConsentStatus.UNKNOWN -> {
                            // Show Consent Dialog
                            val f = ConsentDialogFragment()
                            val consentDialogListener : ConsentDialogFragment.ConsentDialogListener = object : ConsentDialogFragment.ConsentDialogListener{
                                override fun onSelectNonPersonalizedAds() {
                                    val consentInformation = ConsentInformation.getInstance(view.activity)
                                    consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED)
                                    AdsHelper.setAdmobType(view.activity,false)
                                    f.dismiss()
                                }

                                override fun onSelectPersonalizedAds() {
                                    val consentInformation = ConsentInformation.getInstance(view.activity)
                                    consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED)
                                    AdsHelper.setAdmobType(view.activity,true)
                                    f.dismiss()
                                }
                            }
                            f.consentDialogListener = consentDialogListener
                            f.isCancelable = false
                            f.show(view.getSupportFragment(), "ConsentDialogFragment")
                        }

                        // PERSONALIZED, and any status not matched above, falls to the else branch
                        // and gets the personalized type.
                        ConsentStatus.NON_PERSONALIZED -> AdsHelper.setAdmobType(view.activity,false)

                        else -> AdsHelper.setAdmobType(view.activity,true)
                    }

                } else {
                    AdsHelper.setAdmobType(view.activity,true)
                }

            }

        }
        ConsentInformation.getInstance(view.activity).requestConsentInfoUpdate(arrayOf(PUB_ID), consentInfoUpdateListener)
    }

    /**
     * clear disposes the current requests but leaves the container usable, so a later init can add
     * new ones.
     */
    override fun detach() {
        requests.clear()
    }

    companion object {

        /**
         * Builds the first page (offset 0, AppConfig.LIMIT items) of one category's anime using
         * the stored session id and current language. Throws if the API, the category tag or
         * either setting row is missing.
         */
        fun getAnime(category: Category): Observable<BaseResponse<List<Anime>>> {
            val api = RequestAPI.requestAPI!!
            return api.getSeries(
                AppConfig.FIELDS_ANIME, category.tag!!, AppConfig.LIMIT, 0, AppConfig.MEDIA_TYPE,
                ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SESSION_ID)!!.value!!,
                ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)!!.value!!, AppConfig.VERSION
            )
        }
    }
}
