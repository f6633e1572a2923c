/*
 * Puts a fixed list of series into a horizontal row, one inflated item_category_anime cell per
 * series. Each bind hands the series at that position to CategoryAnimeViewHolder, which fills the
 * cell.
 */
package com.valdelix.animevenger.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.valdelix.animevenger.R
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.ui.holder.CategoryAnimeViewHolder

/**
 * The horizontal row of series inside one featured category.
 */
class CategoryAnimeRecyclerViewAdapter(private val context: Context, private val animes: List<Anime>) :
        RecyclerView.Adapter<CategoryAnimeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryAnimeViewHolder =
            CategoryAnimeViewHolder(context, LayoutInflater.from(context).inflate(R.layout.item_category_anime, parent, false))

    /**
     * Positions run from 0 to animes.size - 1 because getItemCount reports the list's size, so an
     * empty list binds nothing.
     */
    override fun onBindViewHolder(holder: CategoryAnimeViewHolder, position: Int) {
        holder.bindViewHolder(holder.itemView, animes[position])
    }

    override fun getItemCount(): Int = animes.size
}
