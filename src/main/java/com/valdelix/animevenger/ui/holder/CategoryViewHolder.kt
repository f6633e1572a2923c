/*
 * Binds a Category row to its label and, on click, opens an AnimeFragment for that category
 * through ActivityUtil.addFragment on the owning activity.
 */
package com.valdelix.animevenger.ui.holder

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.valdelix.animevenger.R
import com.valdelix.animevenger.entity.realm.Category
import com.valdelix.animevenger.ui.base.BaseActivity
import com.valdelix.animevenger.ui.view.anime.view.AnimeFragment
import com.valdelix.animevenger.util.ActivityUtil

class CategoryViewHolder(private val activity: BaseActivity, itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindViewHolder(v: View, category: Category) {
        val categoryName = v.findViewById<TextView>(R.id.categoryName)
        categoryName.text = category.label

        v.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // goto list, pass category
                val bundle = Bundle()
                bundle.putSerializable("category", category)
                val fragment = AnimeFragment()
                // Arguments are attached before the fragment is handed to addFragment, because a
                // fragment's arguments must be set before it is added.
                fragment.arguments = bundle
                ActivityUtil.addFragment(activity, fragment)
            }
        })
    }
}
