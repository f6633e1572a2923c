/*
 * Binds one Anime row: its name, its media count, and a thumbnail that Picasso loads unless the
 * default-image config flag is set, falling back to the placeholder layout when loading fails.
 * Clicking the row makes sure the anime is stored locally under its seriesId, then opens
 * SummaryActivity with that id.
 */
package com.valdelix.animevenger.ui.holder

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.valdelix.animevenger.R
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.ui.view.summary.view.SummaryActivity
import com.valdelix.animevenger.util.ModelUtil
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class AnimeViewHolder(val context: Context, itemView: View) : BaseViewHolder<Anime>(itemView) {

    override fun bindViewHolder(v: View, anime: Anime) {
        val animeName = v.findViewById<TextView>(R.id.animeName)
        animeName.text = anime.name

        val fullInfo = v.findViewById<TextView>(R.id.animeMediaCount)
        fullInfo.text = anime.mediaCount.toString() + " videos"

        val configModel = ModelUtil.configModel
        if (!configModel.getBooleanConfig(AppConstant.CONFIG_IS_ONLY_SHOW_DEFAULT_IMAGE)) {
            try {
                // A null portraitImage throws at the !!, and the catch shows the placeholder
                // for that row.
                Picasso.get()
                        .load(anime.portraitImage!!.thumbUrl)
                        .into(v.findViewById<RoundedImageView>(R.id.animeThumb), object : Callback {
                            // The success and error callbacks toggle the thumbnail and the
                            // placeholder in opposite ways, so exactly one of them shows once a
                            // load finishes.
                            override fun onSuccess() {
                                v.findViewById<RoundedImageView>(R.id.animeThumb).visibility = View.VISIBLE
                                v.findViewById<RelativeLayout>(R.id.defaultImgLayout).visibility = View.GONE
                            }

                            override fun onError(e: Exception?) {
                                v.findViewById<RoundedImageView>(R.id.animeThumb).visibility = View.GONE
                                v.findViewById<RelativeLayout>(R.id.defaultImgLayout).visibility = View.VISIBLE
                            }
                        })
            } catch (e: Exception) {
                e.printStackTrace()
                v.findViewById<RoundedImageView>(R.id.animeThumb).visibility = View.GONE
                v.findViewById<RelativeLayout>(R.id.defaultImgLayout).visibility = View.VISIBLE
            }
        }

        v.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A save happens only when no stored row has this seriesId, so repeated clicks do
                // not insert duplicates.
                val localAnime = ModelUtil.animeModel.findOne("seriesId", anime.seriesId)
                if (localAnime == null) {
                    // A missing locale is filled from the current language config, and the !!
                    // throws if that config row does not exist.
                    if (anime.locale == null) {
                        anime.locale = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)!!.value
                    }
                    ModelUtil.animeModel.save(anime)
                }
                val intent = Intent(context, SummaryActivity::class.java)
                intent.putExtra("seriesId", anime.seriesId)
                // NEW_TASK lets startActivity work when the context is not an Activity, such as an
                // application context.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        })
    }
}
