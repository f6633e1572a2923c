/*
 * Shows one library type's anime in a RecyclerView, or a no-result text when the list is empty.
 * The type is read from the arguments in onCreateView, the presenter is attached and fills the
 * list in onActivityCreated, and each onResume reloads the list from storage. Every method reaches
 * the widgets through view!!, so each one needs the fragment's view to exist.
 */
package com.valdelix.animevenger.ui.view.libraryPage.view

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valdelix.animevenger.R
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.ui.adapter.LibraryRecyclerViewAdapter
import com.valdelix.animevenger.ui.adapter.event.OnRemoveClickListener
import com.valdelix.animevenger.ui.base.BaseFragment
import com.valdelix.animevenger.ui.view.libraryPage.interactor.LibraryPageInteractorImpl
import com.valdelix.animevenger.ui.view.libraryPage.presenter.LibraryPagePresenterImpl

class LibraryPageFragment : BaseFragment(), LibraryPageView {

    val presenter = LibraryPagePresenterImpl()
    lateinit var type: String

    override fun onCreateView(
        inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Throws if the fragment was created without a "type" argument.
        type = arguments!!.getString("type")!!
        return inflater!!.inflate(R.layout.fragment_library_page, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter.attach(this, LibraryPageInteractorImpl())
        presenter.init()
    }

    override fun onResume() {
        super.onResume()
        // This also runs right after onActivityCreated, so the list is queried twice on first
        // display.
        presenter.onResume(type)
    }

    override fun initAnimeList(animes: MutableList<Anime>) {
        toggleView(animes.isNotEmpty())
        view!!.findViewById<RecyclerView>(R.id.libraryAnimes).apply {
            layoutManager = LinearLayoutManager(activity)
            // Each call adds another divider, so initAnimeList should run once per view.
            addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
            adapter = LibraryRecyclerViewAdapter(activity!!, animes, false)

            (adapter as LibraryRecyclerViewAdapter).setCustomOnClickListener(object : OnRemoveClickListener {
                override fun onRemoveClickListener(pos: Int) {
                    // Ignores stale positions: with 3 items left, pos 3 falls outside 0 until 3
                    // and is skipped.
                    if (pos in 0 until animes.size) {
                        // Storage is updated before removeAt, because the anime at pos must still
                        // be in the list when it is read.
                        presenter.removeAnime(animes[pos], type)
                        animes.removeAt(pos)
                        reloadList(animes)
                        toggleView(animes.isNotEmpty())
                    }
                }
            })
        }
    }

    override fun showRemove(isShow: Boolean) {
        view!!.findViewById<RecyclerView>(R.id.libraryAnimes).apply {
            (adapter as LibraryRecyclerViewAdapter).apply {
                // Switches delete mode and then redraws every row so the remove controls appear or
                // disappear.
                isDelete = isShow
                reloadList(isShow)
            }
        }
    }

    override fun reloadList(isRemove: Boolean) {
        view!!.findViewById<RecyclerView>(R.id.libraryAnimes).adapter!!.notifyDataSetChanged()
    }

    override fun reloadList(animes: List<Anime>) {
        view!!.findViewById<RecyclerView>(R.id.libraryAnimes).apply {
            (adapter as LibraryRecyclerViewAdapter).setAnimes(animes)
            // Passes the adapter's current delete mode, so a data refresh keeps remove mode as it
            // was.
            reloadList((adapter as LibraryRecyclerViewAdapter).isDelete)
        }
    }

    override fun getLibraryType(): String = type

    /**
     * Exactly one widget is shown: the list when isShow is true, otherwise the no-result text.
     */
    override fun toggleView(isShow: Boolean) {
        view!!.findViewById<RecyclerView>(R.id.libraryAnimes).visibility =
            if (isShow) View.VISIBLE else View.GONE
        view!!.findViewById<TextView>(R.id.noResult).visibility =
            if (!isShow) View.VISIBLE else View.GONE
    }
}
