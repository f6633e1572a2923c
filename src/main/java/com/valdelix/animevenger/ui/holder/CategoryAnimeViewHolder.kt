/*
 * Binds an Anime tile in a category list: it sets the name and, unless the default-image config
 * flag is set, loads the portrait thumbnail with Picasso, showing the thumbnail on success and the
 * placeholder layout on error. A click stores the anime locally when no row with its seriesId
 * exists yet, filling a missing locale from the current language config, then opens
 * SummaryActivity with the seriesId.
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

class CategoryAnimeViewHolder(val context: Context, itemView: View) : BaseViewHolder<Anime>(itemView) {

    override fun bindViewHolder(v: View, anime: Anime) {
        val animeName = v.findViewById<TextView>(R.id.animeName)
        animeName.text = anime.name

        val configModel = ModelUtil.configModel
        if (!configModel.getBooleanConfig(AppConstant.CONFIG_IS_ONLY_SHOW_DEFAULT_IMAGE)) {
            try {
                // A null portraitImage throws at the !! before any request starts, so neither
                // callback runs and only the stack trace is printed.
                Picasso.get()
                        .load(anime.portraitImage!!.thumbUrl)
                        .into(v.findViewById<RoundedImageView>(R.id.animeThumb), object : Callback {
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
            }
        }

        v.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Checking by seriesId before saving keeps one stored row per series no matter how
                // often the tile is tapped.
                val localAnime = ModelUtil.animeModel.findOne("seriesId", anime.seriesId)
                if (localAnime == null) {
                    if (anime.locale == null) {
                        anime.locale = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)!!.value
                    }
                    ModelUtil.animeModel.save(anime)
                }
                val intent = Intent(context, SummaryActivity::class.java)
                intent.putExtra("seriesId", anime.seriesId)
                // This flag is needed because the context may not be an Activity, and starting an
                // activity from such a context requires NEW_TASK.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        })
    }
}
