/*
 * Binds one saved anime in the library list: remove icon (delete mode only), name, video count,
 * genres and thumbnail. Tapping the row opens SummaryActivity for the anime's seriesId, and
 * tapping the remove icon reports the bound position to the OnRemoveClickListener.
 */
package com.valdelix.animevenger.ui.holder

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.valdelix.animevenger.R
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.ui.adapter.event.OnRemoveClickListener
import com.valdelix.animevenger.ui.view.summary.view.SummaryActivity
import com.valdelix.animevenger.util.ModelUtil
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class LibraryViewHolder(
    private val context: Context,
    itemView: View,
    private val customOnClickListener: OnRemoveClickListener
) : RecyclerView.ViewHolder(itemView) {

    fun bindViewHolder(v: View, anime: Anime, pos: Int, isDelete: Boolean) {
        // update remove button
        v.findViewById<ImageView>(R.id.remove).visibility = if (isDelete) View.VISIBLE else View.GONE

        // update name
        v.findViewById<TextView>(R.id.animeName).text = anime.name

        // update num video
        v.findViewById<TextView>(R.id.animeNumVideo).text = "${anime.mediaCount} ${context.getString(R.string.videos)}"

        // update category
        val genres: MutableList<String> = arrayListOf()
        // Each genre value is capitalized and joined with commas, so "action" and "comedy" give
        // "Action, Comedy"; the !! throws on a null list or value.
        anime.genres!!.forEach {
            genres.add(it.value!!.capitalize())
        }
        v.findViewById<TextView>(R.id.animeCategory).text = genres.joinToString(", ")

        // update thumb
        if (!ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_IS_ONLY_SHOW_DEFAULT_IMAGE)) {
            // Catches exceptions raised during the call, such as the !! on a null portraitImage;
            // load failures reported later go to onError instead.
            try {
                Picasso.get()
                    .load(anime.portraitImage!!.thumbUrl)
                    .into(
                        v.findViewById<ImageView>(R.id.animeThumb),
                        object : Callback {
                            // A loaded image replaces the placeholder layout; onError does the
                            // reverse.
                            override fun onSuccess() {
                                v.findViewById<ImageView>(R.id.animeThumb).visibility = View.VISIBLE
                                v.findViewById<RelativeLayout>(R.id.defaultImgLayout).visibility = View.GONE
                            }

                            override fun onError(e: Exception?) {
                                v.findViewById<ImageView>(R.id.animeThumb).visibility = View.GONE
                                v.findViewById<RelativeLayout>(R.id.defaultImgLayout).visibility = View.VISIBLE
                            }
                        })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // update onclick
        v.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                context.startActivity(Intent(context, SummaryActivity::class.java).apply {
                    putExtra("seriesId", anime.seriesId)
                    // NEW_TASK lets startActivity work when context is not an Activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            }
        })
        // remove
        v.findViewById<ImageView>(R.id.remove).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // pos is the position given at bind time, so the row must be rebound after items
                // shift for the listener to get the right index.
                customOnClickListener.onRemoveClickListener(pos)
            }
        })
    }
}
