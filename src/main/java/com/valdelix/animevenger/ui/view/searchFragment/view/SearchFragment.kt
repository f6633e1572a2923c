/*
 * Runs a search screen with three parts: a text box that fetches name suggestions as the user
 * types, a fixed list of configured suggestions, and a three-column grid of results that loads
 * more pages. In onActivityCreated the presenter gets this view and the shared interactor, and
 * init is then called. After that, the presenter drives the screen through the SearchView methods
 * implemented here. Typed text goes straight to the interactor for suggestions, while a committed
 * search goes through the presenter. Every view lookup uses requireView, so these methods need the
 * fragment's view to exist.
 */
package com.valdelix.animevenger.ui.view.searchFragment.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.valdelix.animevenger.R
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.helper.AdsHelper
import com.valdelix.animevenger.ui.adapter.AnimeRecyclerViewAdapter
import com.valdelix.animevenger.ui.adapter.loadmore.BaseRecyclerViewAdapter
import com.valdelix.animevenger.ui.adapter.loadmore.LoadMoreRecyclerViewAdapter
import com.valdelix.animevenger.ui.base.BaseActivity
import com.valdelix.animevenger.ui.base.BaseFragment
import com.valdelix.animevenger.ui.extend.EndlessRecyclerViewScrollListener
import com.valdelix.animevenger.ui.view.searchFragment.interactor.SearchInteractorImpl
import com.valdelix.animevenger.ui.view.searchFragment.presenter.SearchPresenterImpl
import com.valdelix.animevenger.util.DataUtil
import com.valdelix.animevenger.util.ModelUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchFragment : BaseFragment(), SearchView {
  /**
   * When true, the back button finishes the host activity; otherwise the button is hidden. It must
   * be set before initView runs.
   */
  var isShowBack = false

  /**
   * The same instance goes to the presenter on attach and is also called directly for suggestion
   * lookups in afterTextChanged.
   */
  internal val interactor = SearchInteractorImpl()

  private val presenter: SearchPresenterImpl = SearchPresenterImpl()

  /**
   * Tag passed to each AnimeRecyclerViewAdapter built in initList.
   */
  val KEY = "SEARCH"

  override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater!!.inflate(R.layout.fragment_search, container, false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // The presenter receives this view and the interactor before init is called.
    presenter.attach(this, interactor)
    presenter.init()
  }

  override fun initView() {
    initListSuggest()

    if (isShowBack) {
      requireView().findViewById<ImageView>(R.id.back).setOnClickListener { activity!!.finish() }
    } else {
      requireView().findViewById<ImageView>(R.id.back).visibility = View.GONE
    }

    requireView().findViewById<TextView>(R.id.cancel).setOnClickListener { cancelEvent() }

    // The keyboard's done action, or a hardware Enter as it goes down, starts a search once.
    requireView().findViewById<AutoCompleteTextView>(R.id.searchBox).setOnEditorActionListener { _, actionId, event ->
      if (actionId == EditorInfo.IME_ACTION_DONE ||
          event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {

        hideKeyboard()
        searchEvent()

        // Returning true consumes the action, so the box does not handle it any further.
        return@setOnEditorActionListener true
      }
      false
    }

    requireView().findViewById<AutoCompleteTextView>(R.id.searchBox).addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

      }

      override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

      }

      @SuppressLint("CheckResult")
      override fun afterTextChanged(p0: Editable) {
        // Suggestions are fetched only for non-empty text that was not set by picking a dropdown
        // item. Picking an item also changes the text, and without this check it would start
        // another lookup.
        if (requireView().findViewById<AutoCompleteTextView>(R.id.searchBox).text.toString().isNotEmpty() && !requireView().findViewById<AutoCompleteTextView>(R.id.searchBox).isPerformingCompletion) {
          // Asks for page 0 of matches for the current text, with the work on an IO thread and the
          // result delivered on the main thread.
          interactor.getAnime(requireView().findViewById<AutoCompleteTextView>(R.id.searchBox).text.toString(), 0)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe({
                requireActivity().runOnUiThread {
                  val responses = arrayListOf<String>()
                  it.data.orEmpty().forEach {
                    responses.add(it.name!!)
                  }
                  // Each response replaces the dropdown's adapter and shows the dropdown again.
                  setListSuggest(responses)
                }
              }, {
                // A failed lookup leaves the suggestions as they were.
              })
        } else {
          // Empty text, or a completion in progress, hides the dropdown.
          requireView().findViewById<AutoCompleteTextView>(R.id.searchBox).dismissDropDown()
        }
      }
    })

    // Searching comes before clearing the box, because searchEvent reads the box's text.
    requireView().findViewById<AutoCompleteTextView>(R.id.searchBox).setOnItemClickListener { _, _, _, _ ->
      searchEvent()
      requireView().findViewById<AutoCompleteTextView>(R.id.searchBox).setText("")
      requireView().findViewById<AutoCompleteTextView>(R.id.searchBox).dismissDropDown()
    }
  }

  override fun initList(animes: List<Anime>) {
    // An empty first page shows the noResult text in place of the grid.
    requireView().findViewById<RecyclerView>(R.id.animeList).visibility = if (animes.isEmpty()) View.GONE else View.VISIBLE
    requireView().findViewById<TextView>(R.id.noResult).visibility = if (animes.isEmpty()) View.VISIBLE else View.GONE
    val spanCount = 3
    val mLayoutManager = GridLayoutManager(requireActivity(), spanCount)
    // The load-more footer row spans the whole grid width
    mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
      override fun getSpanSize(position: Int): Int {
        // The row just past the last anime takes the full width, and every other row takes one
        // span. For example, with 9 animes, position 9 takes all 3 spans and positions 0 to 8 take
        // one each.
        return if (position == (requireView().findViewById<RecyclerView>(R.id.animeList).adapter
                as AnimeRecyclerViewAdapter).animes.size) spanCount else 1
      }
    }

    requireView().findViewById<RecyclerView>(R.id.animeList).layoutManager = mLayoutManager
    // A mutable copy is passed because addAnime appends to the adapter's animes list.
    requireView().findViewById<RecyclerView>(R.id.animeList).adapter = AnimeRecyclerViewAdapter(animes.toMutableList(),
        KEY, requireActivity(), object : BaseRecyclerViewAdapter.ItemClickListener {
      override fun onItemClick(view: View, position: Int) {
      }
    }, object : LoadMoreRecyclerViewAdapter.RetryLoadMoreListener {
      // Retry puts the footer back into loading, then asks the presenter for the next page.
      override fun onRetryLoadMore() {
        (requireView().findViewById<RecyclerView>(R.id.animeList).adapter
            as AnimeRecyclerViewAdapter).startLoadMore()
        presenter.getMoreAnimes(false)
      }
    })

    // When default data is shown, the footer is closed at once and no scroll listener is added, so
    // no further pages are requested.
    if (DataUtil.isShowDefaultData()) {
      (requireView().findViewById<RecyclerView>(R.id.animeList).adapter
          as AnimeRecyclerViewAdapter).onReachEnd()
    } else {
      // Otherwise each scroll near the end of the grid asks the presenter for another page.
      requireView().findViewById<RecyclerView>(R.id.animeList).addOnScrollListener(object : EndlessRecyclerViewScrollListener(mLayoutManager) {
        override fun onLoadMore(page: Int) {
          presenter.getMoreAnimes(false)
        }
      })
    }

    // An interstitial ad is requested every time a result list is built.
    AdsHelper.showInterstitialAds(requireActivity(), AppConstant.FULL_ADS_T1)
  }

  override fun initListSuggest() {
    // The config value is one string split on "||", with each entry trimmed. For example, "a || b"
    // becomes ["a", "b"].
    val list = ModelUtil.configModel.getStringConfig(AppConstant.CONFIG_SEARCH_SUGGEST).split("||").map { it.trim() }

    requireView().findViewById<ListView>(R.id.suggestList).adapter = ArrayAdapter(requireActivity(),
        android.R.layout.simple_list_item_1, list)
    // Tapping an entry only fills the box; the text watcher then fetches matches for that text.
    requireView().findViewById<ListView>(R.id.suggestList).onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
      requireView().findViewById<AutoCompleteTextView>(R.id.searchBox).setText(list[i])
    }
  }

  internal fun setListSuggest(data: List<String>) {
    val adapter = ArrayAdapter<String>(
        requireActivity(),
        android.R.layout.select_dialog_item, data)

    requireView().findViewById<AutoCompleteTextView>(R.id.searchBox).setAdapter(adapter)
    requireView().findViewById<AutoCompleteTextView>(R.id.searchBox).showDropDown()
  }

  override fun addAnime(animes: List<Anime>) {
    if (requireView().findViewById<RecyclerView>(R.id.animeList) != null) {
      // An empty page is taken as the end of the results, so the footer switches to its end state.
      if (animes.isEmpty()) {
        (requireView().findViewById<RecyclerView>(R.id.animeList).adapter
            as AnimeRecyclerViewAdapter).onReachEnd()
      } else {
        (requireView().findViewById<RecyclerView>(R.id.animeList).adapter
            as AnimeRecyclerViewAdapter).animes.addAll(animes)
        // After appending, the whole list is redrawn.
        requireView().findViewById<RecyclerView>(R.id.animeList).adapter?.notifyDataSetChanged()
      }
    }
  }

  override fun searchEvent() {
    hideKeyboard()
    requireView().findViewById<AutoCompleteTextView>(R.id.searchBox).dismissDropDown()
    // Once a search is made, the configured suggestion list is hidden, and nothing in this class
    // shows it again.
    requireView().findViewById<ListView>(R.id.suggestList).visibility = View.GONE

    presenter.searchEvent(requireView().findViewById<AutoCompleteTextView>(R.id.searchBox).text.toString())
  }

  override fun cancelEvent() {
    hideKeyboard()
    // Clearing the text triggers afterTextChanged, which dismisses the dropdown because the text
    // is now empty.
    requireView().findViewById<AutoCompleteTextView>(R.id.searchBox).setText("")
  }

  override fun showLoading(isShow: Boolean) {
    // Exceptions, such as requireView failing when the view is gone, are printed and then ignored.
    try {
      requireView().findViewById<RelativeLayout>(R.id.loadingLayout)
          .visibility = if (isShow) View.VISIBLE else View.GONE
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Puts the footer into its failed state, from which a retry goes through the listener set in
   * initList.
   */
  override fun setError() {
    try {
      (requireView().findViewById<RecyclerView>(R.id.animeList)
          .adapter as AnimeRecyclerViewAdapter).onLoadMoreFailed()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * The host must be a BaseActivity, or this cast throws.
   */
  override fun setIsAfterShowAds() {
    (activity as BaseActivity).isAfterShowAds = true
  }

  private fun hideKeyboard() {
    // The keyboard is hidden from whichever view holds focus; if no view is focused, nothing
    // happens.
    val view = requireActivity().currentFocus
    if (view != null) {
      val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
  }
}
