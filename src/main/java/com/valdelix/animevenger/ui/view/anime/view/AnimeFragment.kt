/*
 * Shows the anime of one category in a three-column grid that loads more pages as the user
 * scrolls. onCreateView reads the category from the fragment arguments, onActivityCreated attaches
 * the presenter and starts it, and onDestroyView detaches it. The grid and its adapter are built
 * on the first addAnime call. Later pages are requested through the scroll listener or the retry
 * button, and addAnime appends them to the shared animes list. An empty page or default-data mode
 * marks the end, and setError puts the adapter into its load-failed state.
 */
package com.valdelix.animevenger.ui.view.anime.view

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.valdelix.animevenger.R
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.realm.Category
import com.valdelix.animevenger.ui.adapter.AnimeRecyclerViewAdapter
import com.valdelix.animevenger.ui.adapter.loadmore.BaseRecyclerViewAdapter
import com.valdelix.animevenger.ui.adapter.loadmore.LoadMoreRecyclerViewAdapter
import com.valdelix.animevenger.ui.base.BaseFragment
import com.valdelix.animevenger.ui.extend.EndlessRecyclerViewScrollListener
import com.valdelix.animevenger.ui.view.anime.interactor.AnimeInteractorImpl
import com.valdelix.animevenger.ui.view.anime.presenter.AnimePresenterImpl
import com.valdelix.animevenger.ui.view.main.view.MainView
import com.valdelix.animevenger.util.DataUtil

class AnimeFragment: BaseFragment(), AnimeView {
    private var category: Category? = null
    private val presenter= AnimePresenterImpl()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        category = arguments.getSerializable("category") as Category?
        // Inflate the layout for this fragment
        return inflater!!.inflate(R.layout.fragment_anime, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter is attached before init so that it holds this view and the interactor by
        // the time init runs.
        presenter.attach(this, AnimeInteractorImpl())
        presenter.init()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached together with the view, because the view's widgets no longer
        // exist after this point.
        presenter.detach()
    }

    override fun initView() {
        val textCategoryName = view.findViewById(R.id.categoryName) as TextView
        textCategoryName.text = category?.label.toString().capitalize()

        val backView = view.findViewById(R.id.back) as ImageView
        backView.setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Pops the top entry of the activity's back stack, which returns to the
                    // previous screen.
                    activity.fragmentManager.popBackStack()
                }
            }
        )

        val searchView = view.findViewById(R.id.search) as ImageView
        searchView.setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(v: View?) {
                    goSearchEvent()
                }
            }
        )
    }

    /**
     * This is the same list instance handed to the adapter, so anime appended in addAnime show up
     * after notifyDataSetChanged.
     */
    private var animes = mutableListOf<Anime>()
    val KEY = "ANIME"

    fun initAnimes() {
        val layoutManager = GridLayoutManager(activity, 3)
        // The position equal to animes.size is the adapter's extra row after the last anime, and
        // it spans all three columns. For example, with 6 anime, positions 0 to 5 take one column
        // each and position 6 fills a whole row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (position == animes.size)
                    return 3
                return 1
            }
        }
        (view.findViewById(R.id.animeList) as RecyclerView).layoutManager = layoutManager

        (view.findViewById(R.id.animeList) as RecyclerView).adapter = AnimeRecyclerViewAdapter(animes, KEY, activity,
            object : BaseRecyclerViewAdapter.ItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                }
            },
            object : LoadMoreRecyclerViewAdapter.RetryLoadMoreListener {
                // On retry, the adapter is switched back to its loading state before the same
                // next-page request is repeated.
                override fun onRetryLoadMore() {
                    (view.findViewById(R.id.animeList) as RecyclerView)
                        .adapter
                        .let { it as AnimeRecyclerViewAdapter }
                        .startLoadMore()
                    presenter.getMoreAnime(false)
                }
            })

        (view.findViewById(R.id.animeList) as RecyclerView).addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
            // The page number is ignored; the presenter is asked for more without it.
            override fun onLoadMore(page: Int) {
                // only load more if not show local data
                if (!DataUtil.isShowDefaultData())
                    presenter.getMoreAnime(false)
            }
        })
    }

    override fun addAnime(animes: List<Anime>) {
        if ((view.findViewById(R.id.animeList) as RecyclerView?) != null) {
            // A missing adapter means this is the first batch, so the grid is built here.
            if ((view.findViewById(R.id.animeList) as RecyclerView).adapter == null)
                initAnimes()
            // New items are appended to the list the adapter already holds, and then the whole
            // list is refreshed.
            this.animes.addAll(animes.toMutableList())
            (view.findViewById(R.id.animeList) as RecyclerView).adapter.notifyDataSetChanged()
            // if no more anime or show local data -> we reach end
            if (animes.isEmpty() || DataUtil.isShowDefaultData())
                (view.findViewById(R.id.animeList) as RecyclerView)
                    .adapter
                    .let { it as AnimeRecyclerViewAdapter }
                    .onReachEnd()
        }
    }

    /**
     * If no batch has arrived yet, the adapter is null and nothing happens; any exception raised
     * here is printed rather than thrown.
     */
    override fun setError() {
        try {
            (view.findViewById(R.id.animeList) as RecyclerView)
                .adapter?.apply {
                    (this as AnimeRecyclerViewAdapter)
                        .onLoadMoreFailed()
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override val mainView get() = activity as MainView

    /**
     * Throws if the category or its tag is null. For example, "action" becomes "tag:action", while
     * "tag:action" and "popular" are returned unchanged.
     */
    override fun getCategoryTag(): String {
        val tag = category?.tag!!
        // every tag except "popular" is queried with the "tag:" prefix
        return if (tag != "popular" && tag.indexOf("tag:") != 0) "tag:" + tag else tag
    }
}
