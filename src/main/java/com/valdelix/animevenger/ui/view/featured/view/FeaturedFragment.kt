/*
 * Shows the featured category rows and starts one anime fetch per category. onActivityCreated
 * attaches the presenter, whose init calls back into initCategoryList with the interactor's list.
 * That method either shows the language alert on a first run with empty data and stops, or builds
 * the list, narrowing it to categories with default anime when default data is shown. Each fetch
 * runs on the io scheduler, hands its result over on the main thread and redraws the matching row;
 * onDestroyView clears the pending fetches.
 */
package com.valdelix.animevenger.ui.view.featured.view

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valdelix.animevenger.R
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.realm.Category
import com.valdelix.animevenger.entity.retrofit.BaseResponse
import com.valdelix.animevenger.ui.adapter.HomeRecyclerViewAdapter
import com.valdelix.animevenger.ui.base.BaseActivity
import com.valdelix.animevenger.ui.base.BaseFragment
import com.valdelix.animevenger.ui.view.featured.interactor.FeaturedInteractorImpl
import com.valdelix.animevenger.ui.view.featured.presenter.FeaturedPresenter
import com.valdelix.animevenger.ui.view.featured.presenter.FeaturedPresenterImpl
import com.valdelix.animevenger.ui.view.main.interactor.MainInteractorImpl
import com.valdelix.animevenger.ui.view.main.presenter.MainPresenterImpl
import com.valdelix.animevenger.util.DataUtil
import com.valdelix.animevenger.util.ModelUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class FeaturedFragment : BaseFragment(), FeaturedView {

    private var featuredPresenter: FeaturedPresenter = FeaturedPresenterImpl()
    // The category fetches; they end with the view, so that none calls back into a destroyed one.
    private val fetches = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // `!!` throws on a null inflater; false leaves adding the view to the container to the
        // fragment framework.
        return inflater!!.inflate(R.layout.fragment_featured, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // attach must come before init, because the presenter's view and interactor are lateinit.
        featuredPresenter.attach(this, FeaturedInteractorImpl())
        featuredPresenter.init()
    }

    override fun initCategoryList(categories: MutableList<Category>) {
        val emptyFirstTime = ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_EMPTY_DATA_FIRST_TIME)
        // Both flags must be true to stop early; then no adapter is set and no fetch starts.
        if (emptyFirstTime && ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_IS_FIRST_TIME)) {
            view.findViewById<TextView>(R.id.alertSelectLang).visibility = View.VISIBLE
            return
        } else {
            view.findViewById<TextView>(R.id.alertSelectLang).visibility = View.GONE
        }

        // Only show categories that have default anime available
        val cats =
                if (DataUtil.isShowDefaultData()) {
                    // A category stays only if getDefaultAnime returns a non-empty list for its
                    // tag with both flags false.
                    categories
                            .filter { category ->
                                ModelUtil.animeModel
                                        .getDefaultAnime(category.tag ?: "", false, false).isNotEmpty()
                            }
                            .toMutableList()
                } else {
                    categories
                }
        view.findViewById<RecyclerView>(R.id.categoryList).layoutManager =
                LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.categoryList).adapter =
                HomeRecyclerViewAdapter(activity as BaseActivity, cats)

        // Iterates the unfiltered list; each fetch refreshes its category's row in the shown list,
        // if it has one.
        categories.forEach { element ->
            fetches.add(MainPresenterImpl.getAnime(element).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { response: BaseResponse<List<Anime>> ->
                                run {
                                    // Runs before the row redraw; `!!` throws here if the
                                    // category's tag is null.
                                    MainInteractorImpl.getAnimes(element.tag!!, response)
                                    // For example, with categories [popular, A, B, C] and A and B
                                    // filtered out, C's fetch refreshes row 1, while A's gets -1
                                    // and refreshes nothing.
                                    val row = cats.indexOf(element)
                                    if (row >= 0) view
                                            .findViewById<RecyclerView>(R.id.categoryList)
                                            .adapter
                                            .notifyItemChanged(row)
                                }
                            },
                            { _: Throwable ->  },
                            { }
                    ))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear rather than dispose keeps the container usable, so fetches added after the view is
        // recreated are still tracked.
        fetches.clear()
    }
}
