/*
 * Base screen for the app's activities. It sets up an immersive full-screen window, the local
 * config store, ads and analytics, and seeds default config entries. It then connects a Play
 * Billing client whose results are written into that config. When an activity resumes after the
 * app was in the background, it shows either an interstitial ad or a cross-promotion (a rating
 * prompt or an app tip), and after an ad it offers the remove-ads purchase. The fields isShowAds,
 * isAfterShowAds and billingClient carry state between showPromotion and onResume, and
 * billingClient must be assigned in onCreate before onResume uses it.
 */
package com.valdelix.animevenger.ui.base

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.Toast

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.github.javiersantos.materialstyleddialogs.enums.Style
import com.google.firebase.analytics.FirebaseAnalytics
import com.kobakei.ratethisapp.RateThisApp
import com.valdelix.animevenger.AnimeApplication
import com.valdelix.animevenger.R
import com.valdelix.animevenger.callback.OnFinishCallback
import com.valdelix.animevenger.config.AppConfig
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Config
import com.valdelix.animevenger.entity.realm.CrossPromotion
import com.valdelix.animevenger.helper.AdsHelper
import com.valdelix.animevenger.helper.RealmHelper
import com.valdelix.animevenger.ui.view.update.view.UpdateActivity
import com.valdelix.animevenger.util.DialogUtil
import com.valdelix.animevenger.util.GsonUtil
import com.valdelix.animevenger.util.ModelUtil
import com.valdelix.animevenger.util.NetworkUtil
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.io.File
import java.io.FileOutputStream
import java.util.Random

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity(), BaseActivityView {
    /**
     * Assigned in initIab during onCreate and later passed to AdsHelper.showBuyRemoveAds from
     * onResume.
     */
    lateinit var billingClient: BillingClient
    /**
     * Set to true only when showPromotion shows an interstitial; the next onResume reads it to
     * offer remove-ads and then clears it.
     */
    var isAfterShowAds: Boolean = false
    private var isFirst: Boolean = false
    /**
     * When true, showPromotion skips both the ad and the promotion once, then resets this to
     * false.
     */
    var isShowAds: Boolean = false
    /**
     * Invoked once for every purchase delivered to the billing update listener.
     */
    var onFinishIap: OnFinishCallback? = null
    // Picasso holds its targets weakly, so the promotion icon's target is kept here while it loads.
    private var promotionTarget: Target? = null

    /**
     * initData and initIab read and write ModelUtil.configModel, so they run after the helper
     * setup calls; super.onCreate comes last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setFullScreen()
        RealmHelper.initRealm(this)
        ModelUtil.init(this)
        AdsHelper.getInstance(this)
        FirebaseAnalytics.getInstance(this)

        initData()

        initIab()

        super.onCreate(savedInstanceState)
    }

    /**
     * Builds the billing client and, once connected, reconciles the stored remove-ads,
     * subscription-detail and purchased entries with what Play Billing reports.
     */
    private fun initIab() {
        activity.billingClient = BillingClient.newBuilder(this)
                .setListener { responseCode, purchases ->
                    if (responseCode == BillingClient.BillingResponse.OK
                            && purchases != null) {
                        // Each purchase saves its JSON under the same remove-ads key and shows its
                        // own success toast, so two purchases give two toasts.
                        for (purchase in purchases) {
                            onFinishIap?.onSuccess()
                            ModelUtil.configModel.save(Config(AppConstant.CONFIG_REMOVE_ADS, purchase.originalJson))
                            Toast.makeText(activity, getString(R.string.purchase_success), Toast.LENGTH_LONG).show()
                        }
                    } else {
                        // Any other response code, including a user cancel or an OK with a null
                        // list, shows the failure toast.
                        Toast.makeText(activity, getString(R.string.purchase_failure), Toast.LENGTH_LONG).show()
                    }
                }.build()

        activity.billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResponseCode: Int) {
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    // The billing client is ready. You can query purchases here.
                    val purchasesSubscription = activity.billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                    val purchasesInApp = activity.billingClient.queryPurchases(BillingClient.SkuType.INAPP)
                    // Branches are tried in order: a non-empty in-app list counts only when the
                    // accept-remove-ads entry reads "true", then a non-empty subscription list,
                    // else the remove-ads entry is deleted so ads return. That accept entry must
                    // already exist, or the !! throws.
                    when {
                        purchasesInApp.purchasesList != null && purchasesInApp.purchasesList.isNotEmpty()
                                && ModelUtil.configModel.findOne("key", AppConstant.CONFIG_IS_ACCEPT_REMOVE_ADS)!!.value!!.toBoolean() -> {
                            // Only the first purchase of the list is stored.
                            ModelUtil.configModel.save(Config(AppConstant.CONFIG_REMOVE_ADS, purchasesInApp.purchasesList[0].originalJson))
                        }
                        purchasesSubscription.purchasesList != null && purchasesSubscription.purchasesList.isNotEmpty() -> {
                            ModelUtil.configModel.save(Config(AppConstant.CONFIG_REMOVE_ADS, purchasesSubscription.purchasesList[0].originalJson))
                        }
                        else -> {
                            ModelUtil.configModel.delete("key", AppConstant.CONFIG_REMOVE_ADS)
                        }
                    }

                    val params: SkuDetailsParams.Builder = SkuDetailsParams.newBuilder()
                    params.setType(BillingClient.SkuType.SUBS)
                    // A missing subscription-id entry puts a null into the SKU list.
                    val skus = arrayOf(ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SUBSCRIPTION_ID)?.value)

                    params.setSkusList(skus.asList())

                    activity.billingClient.querySkuDetailsAsync(params.build(),
                            object : SkuDetailsResponseListener {
                                override fun onSkuDetailsResponse(responseCode: Int, skuDetailsList: List<SkuDetails>?) {
                                    if (responseCode == BillingClient.BillingResponse.OK) {
                                        // Only the first SkuDetails is serialized; initData seeds
                                        // "{}" so readers have a value before this arrives.
                                        if (skuDetailsList!!.isNotEmpty()) {
                                            ModelUtil.configModel.save(Config(AppConstant.CONFIG_SUBSCRIPTION_DETAIL, GsonUtil.gson.toJson(skuDetailsList[0])))
                                        }
                                    }
                                }
                            })


                    // Both history queries only ever set the purchased flag to "true", and they do
                    // so when any past purchase of their type exists; nothing here resets it.
                    activity.billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, PurchaseHistoryResponseListener { responseCode, purchasesList ->
                        if (responseCode == BillingClient.BillingResponse.OK) {
                            if (purchasesList.size > 0) {
                                ModelUtil.configModel.save(Config(AppConstant.CONFIG_PURCHASED, "true"))
                            }
                        }
                    })

                    activity.billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, PurchaseHistoryResponseListener { responseCode, purchasesList ->
                        if (responseCode == BillingClient.BillingResponse.OK) {
                            if (purchasesList.size > 0) {
                                ModelUtil.configModel.save(Config(AppConstant.CONFIG_PURCHASED, "true"))
                            }
                        }
                    })
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * wasInBackground is checked before stopActivityTransitionTimer, which pairs with the
     * startActivityTransitionTimer call in onPause. UpdateActivity is excluded because showTip
     * itself launches it.
     */
    override fun onResume() {
        setFullScreen()
        AdsHelper.getInstance(this)
        super.onResume()
        if ((application as AnimeApplication).wasInBackground && this !is UpdateActivity) {
            showPromotion()
        }
        (application as AnimeApplication).stopActivityTransitionTimer()
        if (!isFirst) {
            // The remove-ads offer appears only on the resume that follows an interstitial and
            // only while no remove-ads purchase is stored.
            if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_REMOVE_ADS) == null
                    && isAfterShowAds) {
                AdsHelper.showBuyRemoveAds(this, billingClient)
            }
            isAfterShowAds = false
        }
        isFirst = false
    }

    override fun onPause() {
        super.onPause()
        (application as AnimeApplication).startActivityTransitionTimer()
    }

    /**
     * Each default is written only when its key is missing, so values already stored survive every
     * onCreate.
     */
    fun initData() {
        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE) == null) {
            ModelUtil.configModel.save(Config(AppConstant.CONFIG_CURRENT_LANGUAGE, AppConfig.LOCALE))
        }

        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_ADS_INTERSTITIAL) == null) {
            // The first entry of the ad list plus ",0" becomes the starting value; for example, a
            // list ["a","b"] stores "a,0". An empty list makes [0] throw.
            ModelUtil.configModel.save(Config(AppConstant.CONFIG_CURRENT_ADS_INTERSTITIAL, ModelUtil.configModel.getListStringConfig(AppConstant.CONFIG_FULL_ADS_LIST)[0]+",0"))
        }

        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_ADS_INTERSTITIAL_T2) == null) {
            ModelUtil.configModel.save(Config(AppConstant.CONFIG_CURRENT_ADS_INTERSTITIAL_T2, ModelUtil.configModel.getListStringConfig(AppConstant.CONFIG_FULL_ADS_LIST_2)[0]+",0"))
        }

        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_ADS_VIDEO) == null) {
            ModelUtil.configModel.save(Config(AppConstant.CONFIG_CURRENT_ADS_VIDEO, ModelUtil.configModel.getListStringConfig(AppConstant.CONFIG_VIDEO_ADS_LIST)[0]+",0"))
        }

        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_DISPLAY_PROMOTION) == null) {
            // Starts the rating/promotion toggle that showPromotion flips after each promotion.
            ModelUtil.configModel.save(Config(AppConstant.CONFIG_DISPLAY_PROMOTION, AppConstant.PROMOTION))
        }


        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_COUNT_CHAPTERS) == null) {
            ModelUtil.configModel.save(Config(AppConstant.CONFIG_COUNT_CHAPTERS, "0"))
        }

        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SUBSCRIPTION_DETAIL) == null) {
            ModelUtil.configModel.save(Config(AppConstant.CONFIG_SUBSCRIPTION_DETAIL, "{}"))
        }


        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_END_COUNTDOWN) == null) {
            ModelUtil.configModel.save(Config(AppConstant.CONFIG_END_COUNTDOWN, "-1"))
        }

        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_COUNT_VIEW_EPISODE_TO_SHOW_ADS) == null) {
            ModelUtil.configModel.save(Config(AppConstant.CONFIG_COUNT_VIEW_EPISODE_TO_SHOW_ADS, "0"))
        }
    }

    /**
     * Shows the generic error dialog when a network is available and the internet error dialog
     * otherwise; exceptions raised while showing either are only printed.
     */
    override fun onError() {
        try {
            if (NetworkUtil.isNetworkAvailable(this)) {
                DialogUtil.showOtherError(this, null)
            } else {
                DialogUtil.showInternetError(this, true)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @get:SuppressLint("HardwareIds")
    override val androidId: String get() {
        return Settings.Secure.getString(contentResolver,
                Settings.Secure.ANDROID_ID)
    }

    override val loadingLayout: View get() {
        return findViewById<RelativeLayout>(R.id.loadingLayout)
    }

    override fun initView() {}

    /**
     * Each call adds another layout listener to the view, and none is ever removed.
     */
    fun detectKeyboard(view: View) {
        view.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                    override fun onGlobalLayout() {

                        val r = Rect()
                        //r will be populated with the coordinates of your view that area still visible.
                        view.getWindowVisibleDisplayFrame(r)

                        // The keyboard counts as open when it covers more than 15% of the root
                        // height. For example, a root of 2000 px with a visible bottom of 1500
                        // gives 500 > 300, so it is open; once it is closed, full screen is
                        // applied again.
                        val heightDiff = view.rootView.height - r.bottom
                        val keyboardOpened = heightDiff > view.rootView.height * 0.15 // 0.15 ratio is perhaps enough to determine keypad height.

                        if (!keyboardOpened) {
                            setFullScreen()
                        }
                    }
                })
    }

    /**
     * The three LAYOUT flags keep content laid out as if the bars were hidden, so it does not
     * shift when they reappear. HIDE_NAVIGATION with FULLSCREEN hides both bars, and
     * IMMERSIVE_STICKY lets a swipe show them only briefly.
     */
    fun setFullScreen() {
        val decorView = window.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = uiOptions
    }

    override val activity: BaseActivity get() {
        return this
    }

    /**
     * Its View parameter fits the signature required by a layout onClick attribute.
     */
    fun back(v: View) {
        finish()
    }

    /**
     * Does nothing once remove-ads is stored. Otherwise one roll decides between an interstitial
     * and a promotion, and the promotion branch then rolls again between rating and tip.
     */
    fun showPromotion() {
        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_REMOVE_ADS) != null)
            return
        var isFreeCount = true
        if (!isShowAds) {
            try {
                // A missing promotion config or a null field fails a !!; the catch below then
                // prints it, so neither an ad nor a promotion appears.
                val promotion = GsonUtil.gson.fromJson(
                        ModelUtil.configModel.findOne("key", AppConstant.CONFIG_PROMOTION)!!.value,
                        CrossPromotion::class.java)
                val ran = Random()
                val rate = ran.nextInt(100)
                // The roll is 0 to 99, so a configured rate of 30 gives 31 winning values (0 to
                // 30) when the promotion is active; any other roll, or an inactive promotion,
                // shows the interstitial.
                if (!(rate <= promotion.popupMarketing!!.rate && promotion.active!!)) {
                    AdsHelper.showInterstitialAds(this, AppConstant.FULL_ADS_T1)
                    isFreeCount = false
                    isAfterShowAds = true
                } else {
                    val curDisplayPromotion =
                            ModelUtil.configModel.findOne("key", AppConstant.CONFIG_DISPLAY_PROMOTION)!!.value
                    // The roll is 1 to 100, so a cross-promotion rate of 20 sends 20 rolls in 100
                    // to the rating dialog and the rest to the tip.
                    val rateConfig = ran.nextInt(100) + 1
                    val rateKey = ModelUtil.configModel.getIntegerConfig(AppConstant.CONFIG_CROSS_PROMOTION_RATE)

                    if (rateConfig <= rateKey) {
                        showRating()
                    } else {
                        showTip(promotion)
                    }

                    // After every promotion the stored display entry flips between RATING and
                    // PROMOTION.
                    ModelUtil.configModel.save(Config(AppConstant.CONFIG_DISPLAY_PROMOTION,
                            if (curDisplayPromotion == AppConstant.RATING)
                                AppConstant.PROMOTION
                            else
                                AppConstant.RATING))
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
        // isShowAds is cleared unless an interstitial was just shown.
        if (isFreeCount) {
            isShowAds = false
        }
    }

    /**
     * The prompt is skipped once the user has chosen Yes; No and Cancel store nothing, so it can
     * come back on a later promotion.
     */
    private fun showRating() {
        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_RATED) == null) {
            //---------- RATE------------
            RateThisApp.setCallback(object : RateThisApp.Callback {
                override fun onYesClicked() {
                    ModelUtil.configModel.save(Config(AppConstant.CONFIG_RATED, AppConstant.CONFIG_RATED))
                }

                override fun onNoClicked() {

                }

                override fun onCancelClicked() {

                }
            })
            RateThisApp.showRateDialog(this@BaseActivity)
        }
    }

    /**
     * Advances the stored current-app index via getPos and saves it, so successive tips rotate
     * through the app list starting after the last one shown.
     */
    private fun showTip(promotion: CrossPromotion) {
        val pos = getPos(promotion.popupMarketing!!.apps!!,
                ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_APP)!!.value!!.toInt())

        ModelUtil.configModel.save(Config(AppConstant.CONFIG_CURRENT_APP, "" + pos))


        val app = promotion.popupMarketing!!.apps!![pos]

        // An entry with both a website and a package is shown in UpdateActivity. NEW_TASK is set
        // because the intent is built on the application context.
        if (!app.website.isNullOrBlank() && !app.url.isNullOrBlank()) {
            val intent = Intent(applicationContext,
                    UpdateActivity::class.java)
            intent.putExtra("package", app.url)
            intent.putExtra("url", app.website)
            intent.putExtra("title", app.content)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else {
            // An entry for an already installed package shows nothing.
            if (!isPackageInstalled(app.url!!)) {
                // If the icon fails to load, the dialog still appears with the default image. On
                // success, the icon is saved as a PNG in the cache so later tips load it from
                // disk.
                val target = object : Target {
                    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                        showDialog(app, resources.getDrawable(R.drawable.img_default))
                    }

                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

                    }

                    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                        showDialog(app, BitmapDrawable(resources, bitmap))


                        // The file name includes changeId, so a new changeId misses the old file
                        // and fetches the icon again.
                        val target = cacheDir.absolutePath + "/" + promotion.changeId + "_" + app.url + ".png"
                        try {
                            FileOutputStream(target).use { out ->
                                bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, out)
                            }
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }
                    }
                }

                val path = cacheDir.absolutePath + "/" + promotion.changeId + "_" + app.url + ".png"

                // The icon loads from the cached file when it exists and otherwise from the app's
                // icon URL.
                val builder = if (File(path).exists()) {
                    Picasso.get().load(File(path))
                } else {
                    Picasso.get()
                            .load(promotion.popupMarketing!!.apps!![pos].icon)
                }
                promotionTarget = target
                builder.into(target)
            }
        }


    }

    /**
     * Moves to the next index, wrapping at the end; for example, with a size of 3, index 2 becomes
     * 0, and a stored index past the end also becomes 0.
     */
    private fun getPos(apps: List<CrossPromotion.App>, curPos: Int): Int {
        var pos = curPos
        if (pos < apps.size - 1) {
            pos++
        } else {
            pos = 0
        }


        // The loop stops at an entry with a website, at the first entry whose package is not
        // installed, or after a full cycle back at curPos. For example, with [A installed, B with
        // website, C], starting from 0 it returns 1, and if every entry is installed and none has
        // a website it returns curPos.
        while (!(!apps[pos].website.isNullOrBlank() || pos == curPos)) {
            if (isPackageInstalled(apps[pos].url!!)) {
                if (pos < apps.size - 1) {
                    pos++
                } else {
                    pos = 0
                }
            } else {
                return pos
            }
        }

        return pos
    }


    /**
     * Skipped when the activity is finishing, since the Picasso callbacks can arrive after the
     * screen is closing.
     */
    private fun showDialog(app: CrossPromotion.App, icon: Drawable?) {
        if (!activity.isFinishing) {
            val dialog = MaterialStyledDialog.Builder(this@BaseActivity)
                    .setDescription(app.content!!)
                    .setNegativeText(getString(R.string.tip_later))
                    .setHeaderColor(R.color.colorPromotion)
                    .setStyle(Style.HEADER_WITH_ICON)
                    .setIcon(icon)
                    .withDivider(true)
                    .onNegative { dialog, which -> dialog.dismiss() }

            // An entry without a website offers a download: it tries the market: scheme first and
            // falls back to the Play Store web address when no activity handles that scheme.
            if (app.website.isNullOrBlank()) {
                dialog.setPositiveText(getString(R.string.tip_download))
                        .onPositive { dialog, which ->
                            try {
                                startActivity(Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + app.url)))
                            } catch (anfe: android.content.ActivityNotFoundException) {
                                startActivity(Intent(Intent.ACTION_VIEW,
                                        Uri.parse(AppConfig.PLAY_STORE_URL + app.url)))
                            }

                            dialog.dismiss()
                        }.show()
            } else {
                // An entry with a website offers to open it, and any failure to start the viewer
                // is ignored before the dialog is dismissed.
                dialog.setPositiveText(getString(R.string.tip_open))
                        .onPositive { dialog, which ->
                            try {
                                val url = app.website
                                val i = Intent(Intent.ACTION_VIEW)
                                i.data = Uri.parse(url)
                                startActivity(i)
                            } catch (e: Exception) {

                            }
                            dialog.dismiss()
                        }.show()

            }
        }
    }

    /**
     * Treats the package as installed exactly when getPackageInfo returns without throwing
     * NameNotFoundException.
     */
    private fun isPackageInstalled(packagename: String): Boolean {
        return try {
            packageManager.getPackageInfo(packagename, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    }

}
