/*
 * Lists languages, one item_language row each. Every holder gets the same change-language listener
 * when it is created, and each bind hands the holder the language at that position.
 */
package com.valdelix.animevenger.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.valdelix.animevenger.R
import com.valdelix.animevenger.entity.realm.Language
import com.valdelix.animevenger.ui.adapter.event.OnChangeLanguageClickListener
import com.valdelix.animevenger.ui.holder.LanguageViewHolder

/**
 * The languages to choose from, the current one checked.
 */
class LanguageRecyclerViewAdapter(private val languages: List<Language>,
                                  private val onChangeLanguageClickListener: OnChangeLanguageClickListener) :
        RecyclerView.Adapter<LanguageViewHolder>() {

    /**
     * Inflated from the parent's context, so this adapter keeps no context of its own.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder =
            LanguageViewHolder(onChangeLanguageClickListener,
                    LayoutInflater.from(parent.context).inflate(R.layout.item_language, parent, false))

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        holder.bindViewHolder(holder.itemView, languages[position])
    }

    override fun getItemCount(): Int = languages.size
}
