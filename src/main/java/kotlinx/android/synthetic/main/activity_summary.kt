// Stand-in for the view properties that the Kotlin Android Extensions plugin generated for
// layout/activity_summary.xml (the plugin does not run in this Maven build). loadingLayout is left
// out: BaseActivity's own loadingLayout property is the one the activity reads.
package kotlinx.android.synthetic.main.activity_summary

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.valdelix.animevenger.R

val Activity.animeTitleToolbar: TextView get() = findViewById(R.id.animeTitleToolbar)!!
val Activity.animeTitle: TextView get() = findViewById(R.id.animeTitle)!!
val Activity.animeStatus: TextView get() = findViewById(R.id.animeStatus)!!
val Activity.animeRate: RatingBar get() = findViewById(R.id.animeRate)!!
val Activity.animeDescription: TextView get() = findViewById(R.id.animeDescription)!!
val Activity.readMore: View get() = findViewById(R.id.readMore)!!
val Activity.animeCategory: TextView get() = findViewById(R.id.animeCategory)!!
val Activity.animeThumb: ImageView get() = findViewById(R.id.animeThumb)!!
val Activity.defaultImgLayout: View get() = findViewById(R.id.defaultImgLayout)!!
val Activity.btnSelectCollection: TextView get() = findViewById(R.id.btnSelectCollection)!!
val Activity.elv: View get() = findViewById(R.id.elv)!!
val Activity.animeVideos: RecyclerView get() = findViewById(R.id.animeVideos)!!
val Activity.nestedScrollView: View get() = findViewById(R.id.nestedScrollView)!!
val Activity.noResult: View get() = findViewById(R.id.noResult)!!
val Activity.btnBookmark: View get() = findViewById(R.id.btnBookmark)!!
val Activity.btnBookmarked: View get() = findViewById(R.id.btnBookmarked)!!
