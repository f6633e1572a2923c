/*
 * Lists a series' episodes, one item_video row each. Every bind passes the series id along with
 * the episode at that position to VideoViewHolder.
 */
package com.valdelix.animevenger.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.valdelix.animevenger.R
import com.valdelix.animevenger.entity.realm.Video
import com.valdelix.animevenger.ui.holder.VideoViewHolder

/**
 * The episodes of a series; setVideos swaps the list, and the caller notifies the change.
 */
class VideoRecyclerViewAdapter(private val context: Context, private val seriesId: String, private var videos: List<Video>) :
        RecyclerView.Adapter<VideoViewHolder>() {

    /**
     * Only replaces the reference. RecyclerView learns nothing until the caller notifies it, but
     * getItemCount reads the new list's size from then on.
     */
    fun setVideos(videos: List<Video>) {
        this.videos = videos
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder =
            VideoViewHolder(context, LayoutInflater.from(context).inflate(R.layout.item_video, parent, false))

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        holder.bindViewHolder(holder.itemView, seriesId, videos[position])
    }

    override fun getItemCount(): Int = videos.size
}
