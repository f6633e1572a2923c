// Stand-in for the view properties that the Kotlin Android Extensions plugin generated for
// layout/activity_play.xml (the plugin does not run in this Maven build). loadingLayout is left
// out: BaseActivity's own loadingLayout property is the one the activity reads.
package kotlinx.android.synthetic.main.activity_play

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.applovin.adview.AppLovinAdView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.ads.AdView
import com.valdelix.animevenger.R

val Activity.playerView: PlayerView get() = findViewById(R.id.playerView)!!
val Activity.mediaTitle: TextView get() = findViewById(R.id.mediaTitle)!!
val Activity.cancel: View get() = findViewById(R.id.cancel)!!
val Activity.playerPrev: View get() = findViewById(R.id.playerPrev)!!
val Activity.playerNext: View get() = findViewById(R.id.playerNext)!!
val Activity.exoPlayMini: View get() = findViewById(R.id.exoPlayMini)!!
val Activity.exoPauseMini: View get() = findViewById(R.id.exoPauseMini)!!
val Activity.bannerAds: AdView get() = findViewById(R.id.bannerAds)!!
val Activity.applovinBanner: AppLovinAdView get() = findViewById(R.id.applovinBanner)!!
val Activity.bannerClose: View get() = findViewById(R.id.bannerClose)!!
val Activity.popupSubs: View get() = findViewById(R.id.popupSubs)!!
val Activity.layoutSubs: View get() = findViewById(R.id.layoutSubs)!!
val Activity.btnSubsDesc: TextView get() = findViewById(R.id.btnSubsDesc)!!
val Activity.orTextOfCount: View get() = findViewById(R.id.orTextOfCount)!!
val Activity.btnViewVideoAds: TextView get() = findViewById(R.id.btnViewVideoAds)!!
val Activity.orText: View get() = findViewById(R.id.orText)!!
val Activity.countdownLayout: View get() = findViewById(R.id.countdownLayout)!!
val Activity.countDownDesc: TextView get() = findViewById(R.id.countDownDesc)!!
val Activity.countdownText: TextView get() = findViewById(R.id.countdownText)!!
