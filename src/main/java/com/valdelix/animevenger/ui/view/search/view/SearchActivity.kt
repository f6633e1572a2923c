/*
 * Activity that hosts the search screen by showing a SearchFragment with a back button. onCreate
 * inflates the layout, wires the presenter to this activity and an interactor, and calls init.
 * init then calls back into initView here to swap the fragment in. The layout must be set before
 * that call, because the transaction targets fragmentContainer.
 */
package com.valdelix.animevenger.ui.view.search.view

import android.app.FragmentManager
import android.os.Bundle
import com.valdelix.animevenger.R
import com.valdelix.animevenger.ui.base.BaseActivity
import com.valdelix.animevenger.ui.view.search.interactor.SearchInteractor
import com.valdelix.animevenger.ui.view.search.interactor.SearchInteractorImpl
import com.valdelix.animevenger.ui.view.search.presenter.SearchPresenter
import com.valdelix.animevenger.ui.view.search.presenter.SearchPresenterImpl
import com.valdelix.animevenger.ui.view.searchFragment.view.SearchFragment

class SearchActivity : BaseActivity(), SearchView {
    override fun initView() {
        try {
            val searchFragment = SearchFragment()
            searchFragment.isShowBack = true
            searchFragment.setParentView(this)

            // pop all fragments from the back stack
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // Clearing the back stack and then replacing under the tag "search" leaves this
            // fragment as the container's only content. commit only schedules the transaction, so
            // the fragment attaches after initView returns.
            fragmentManager.beginTransaction().replace(R.id.fragmentContainer,
                    searchFragment, "search").commit()

        } catch (e: IllegalStateException) {
            System.exit(0)
        }
    }

    private val interactor: SearchInteractor = SearchInteractorImpl()
    private val presenter: SearchPresenter = SearchPresenterImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        detectKeyboard(findViewById(android.R.id.content))
        presenter.attach(this, interactor)
        presenter.init()
    }
}
