/*
 * Shows a fixed list of categories, one item_category row each. The activity serves both as the
 * inflater's context and as the holder's host, and each bind passes the category at that position
 * to CategoryViewHolder.
 */
package com.valdelix.animevenger.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.valdelix.animevenger.R
import com.valdelix.animevenger.entity.realm.Category
import com.valdelix.animevenger.ui.base.BaseActivity
import com.valdelix.animevenger.ui.holder.CategoryViewHolder

/**
 * The list of category names.
 */
class CategoryRecyclerViewAdapter(private val activity: BaseActivity, private val categories: List<Category>) :
        RecyclerView.Adapter<CategoryViewHolder>() {

    /**
     * Inflated against parent but not attached to it, so RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
            CategoryViewHolder(activity, LayoutInflater.from(activity).inflate(R.layout.item_category, parent, false))

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bindViewHolder(holder.itemView, categories[position])
    }

    override fun getItemCount(): Int = categories.size
}
