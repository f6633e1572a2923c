package com.valdelix.animevenger.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.valdelix.animevenger.R
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.ui.adapter.loadmore.BaseRecyclerViewAdapter
import com.valdelix.animevenger.ui.adapter.loadmore.LoadMoreRecyclerViewAdapter
import com.valdelix.animevenger.ui.holder.AnimeViewHolder

/**
 * A grid of series cells followed by the load-more footer. animes is the adapter's own item list,
 * so the screen appends a page to it and then notifies the adapter. key, the screen's name, is
 * not kept.
 */
class AnimeRecyclerViewAdapter(val animes: MutableList<Anime>, key: String, private val context: Context,
                               itemClickListener: BaseRecyclerViewAdapter.ItemClickListener,
                               retryLoadMoreListener: LoadMoreRecyclerViewAdapter.RetryLoadMoreListener) :
        LoadMoreRecyclerViewAdapter<Anime>(context, itemClickListener, retryLoadMoreListener) {

    init {
        mDataList = animes
    }

    override fun getCustomItemViewType(position: Int): Int = TYPE_ANIME

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_ANIME) {
            return AnimeViewHolder(context, mInflater.inflate(R.layout.item_anime, parent, false))
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AnimeViewHolder) {
            holder.bindViewHolder(holder.itemView, animes[position])
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    companion object {
        private val TYPE_ANIME = 0
    }
}
