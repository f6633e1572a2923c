/*
 * Fills one episode row of a list from a Video and wires the row to open playback. bindViewHolder
 * sets the episode label and name, then loads the wide screenshot with Picasso unless
 * configuration forces the default image. It switches between the thumbnail and the placeholder
 * layout depending on whether the load succeeds. Tapping the row starts PlayActivity with the
 * series, collection and media ids, plus a language code that getLangCode derives from the
 * collection's stored name and the configured language lists.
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
import com.valdelix.animevenger.config.AppConfig
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Video
import com.valdelix.animevenger.ui.view.play.view.PlayActivity
import com.valdelix.animevenger.util.ModelUtil
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class VideoViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView){
    fun bindViewHolder(v : View, seriesId: String, video: Video){
        val videoEpisode = v.findViewById<TextView>(R.id.videoEpisode)
        videoEpisode.text = context.getString(R.string.episode) + " " + video.episodeNumber

        val videoName = v.findViewById<TextView>(R.id.videoName)
        videoName.text = video.name

        // When this config flag is set, no load is attempted and neither view's visibility is
        // touched here, so the row keeps whatever state its layout or a previous bind gave it.
        if(!ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_IS_ONLY_SHOW_DEFAULT_IMAGE)){
            try{
                // A null screenshot throws here and is caught below, which shows the
                // placeholder rather than crashing the bind.
                Picasso.get().load(video.screenshotImage!!.wideUrl).into(
                        v.findViewById<ImageView>(R.id.videoThumb), object : Callback {
                    // Picasso reports back asynchronously: on success the loaded thumbnail is
                    // shown and the placeholder hidden, and on failure the reverse happens.
                    override fun onSuccess() {
                        v.findViewById<ImageView>(R.id.videoThumb).visibility = View.VISIBLE
                        v.findViewById<RelativeLayout>(R.id.defaultImgLayout).visibility = View.GONE
                    }

                    override fun onError(e: Exception?) {
                        v.findViewById<ImageView>(R.id.videoThumb).visibility = View.GONE
                        v.findViewById<RelativeLayout>(R.id.defaultImgLayout).visibility = View.VISIBLE
                    }
                })
            }catch (e: Exception){
                e.printStackTrace()
                v.findViewById<ImageView>(R.id.videoThumb).visibility = View.GONE
                v.findViewById<RelativeLayout>(R.id.defaultImgLayout).visibility = View.VISIBLE
            }
        }

        v.setOnClickListener {
            val intent = Intent(context, PlayActivity::class.java)
            intent.putExtra("seriesId", seriesId)
            intent.putExtra("collectionId", video.collectionId)
            intent.putExtra("mediaId", video.mediaId)
            intent.putExtra("langCode", getLangCode(video.collectionId ?: ""))
            // This flag is required for startActivity when context is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    // Picks the language code whose configured name appears in the collection name, falling back to the app locale
    private fun getLangCode(collectionId: String): String {
        val collection = ModelUtil.collectionModel.findOne("collectionId", collectionId)
        if(collection != null){
            val langNames = ModelUtil.configModel.getListStringConfig(AppConstant.CONFIG_LANG_NAME)
            val langCodes = ModelUtil.configModel.getListStringConfig(AppConstant.CONFIG_LANG_CODE)
            // langNames and langCodes are read as parallel lists. The first name in list order
            // that is found case-insensitively inside the collection name wins; for example, a
            // name like "Show (German)" with names [english, german] returns the code at index 1.
            for((index, langName) in langNames.withIndex()){
                if((collection.name ?: "").toLowerCase().contains(langName.toLowerCase())){
                    return langCodes[index]
                }
            }
            return AppConfig.LOCALE
        }

        return AppConfig.LOCALE
    }
}
