/*
 * Lists the featured categories, one item_home row each. Each bind gives HomeViewHolder the
 * category at that position to fill the row.
 */
package com.valdelix.animevenger.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.valdelix.animevenger.R
import com.valdelix.animevenger.entity.realm.Category
import com.valdelix.animevenger.ui.base.BaseActivity
import com.valdelix.animevenger.ui.holder.HomeViewHolder

/**
 * The featured screen: one row per category with its series.
 */
class HomeRecyclerViewAdapter(private val activity: BaseActivity, private val categories: List<Category>) :
        RecyclerView.Adapter<HomeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder =
            HomeViewHolder(activity, LayoutInflater.from(activity).inflate(R.layout.item_home, parent, false))

    /**
     * The list is only read here, so whoever holds it must notify the adapter after changing it.
     */
    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        holder.bindViewHolder(holder.itemView, categories[position])
    }

    override fun getItemCount(): Int = categories.size
}
