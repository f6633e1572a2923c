/*
 * Shows the current-language categories in a vertical list. onCreateView only inflates the layout.
 * Once the host activity exists, onActivityCreated attaches a presenter and calls init. That call
 * synchronously comes back into initCategoryList, which installs a linear layout manager and an
 * adapter.
 */
package com.valdelix.animevenger.ui.view.category.view

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valdelix.animevenger.R
import com.valdelix.animevenger.entity.realm.Category
import com.valdelix.animevenger.ui.adapter.CategoryRecyclerViewAdapter
import com.valdelix.animevenger.ui.base.BaseActivity
import com.valdelix.animevenger.ui.base.BaseFragment
import com.valdelix.animevenger.ui.view.category.interactor.CategoryInteractorImpl
import com.valdelix.animevenger.ui.view.category.presenter.CategoryPresenter
import com.valdelix.animevenger.ui.view.category.presenter.CategoryPresenterImpl

class CategoryFragment : BaseFragment(), CategoryView {
    private var presenter: CategoryPresenter = CategoryPresenterImpl()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_category, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // By this callback both the fragment's view and its activity exist, which initCategoryList
        // relies on through view!! and the layout manager.
        presenter.attach(this, CategoryInteractorImpl())
        presenter.init()
    }

    override fun initCategoryList(categories: List<Category>) {
        view!!.findViewById<RecyclerView>(R.id.categoryList).layoutManager = LinearLayoutManager(activity)
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        view!!.findViewById<RecyclerView>(R.id.categoryList).adapter = CategoryRecyclerViewAdapter(activity as BaseActivity, categories)
    }
}
