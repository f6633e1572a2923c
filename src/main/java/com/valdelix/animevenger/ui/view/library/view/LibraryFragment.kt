/*
 * Hosts a two-page library screen, history and bookmark, where each page is a LibraryPageFragment
 * that gets its type through the "type" argument. Once the activity exists, the fragment attaches
 * a presenter whose init calls back into initView, which builds the pages, keeps the tab strip and
 * pager in step, and wires the toolbar buttons. Edit mode spans both pages: editEvent and
 * cancelEvent switch removal on or off in each page and swap the toolbar buttons. removeAllEvent
 * asks the presenter to clear whichever library the current tab shows.
 */
package com.valdelix.animevenger.ui.view.library.view

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.flyco.tablayout.listener.OnTabSelectListener
import com.valdelix.animevenger.R
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.ui.adapter.LibraryViewPagerAdapter
import com.valdelix.animevenger.ui.base.BaseFragment
import com.valdelix.animevenger.ui.view.library.interactor.LibraryInteractorImpl
import com.valdelix.animevenger.ui.view.library.presenter.LibraryPresenter
import com.valdelix.animevenger.ui.view.library.presenter.LibraryPresenterImpl
import com.valdelix.animevenger.ui.view.libraryPage.view.LibraryPageFragment
import kotlinx.android.synthetic.main.fragment_library.*

class LibraryFragment : BaseFragment(), LibraryView {
    // Only inflates the layout; the buttons and pager are wired later in initView, after
    // onActivityCreated.
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_library, container, false)
    }

    private var presenter: LibraryPresenter = LibraryPresenterImpl()
    private lateinit var historyFragment: LibraryPageFragment
    private lateinit var bookmarkFragment: LibraryPageFragment

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Attach must come before init, because init calls initView through the stored view.
        presenter.attach(this, LibraryInteractorImpl())
        presenter.init()
    }

    override fun initView() {
        initTab()
        edit.setOnClickListener { editEvent() }
        cancel.setOnClickListener { cancelEvent() }
        deleteAll.setOnClickListener { removeAllEvent() }
        search.setOnClickListener { goSearchEvent() }
    }

    private fun initTab() {
        historyFragment = LibraryPageFragment().apply {
            arguments = Bundle().apply { putSerializable("type", AppConstant.LIBRARY_HISTORY) }
        }
        bookmarkFragment = LibraryPageFragment().apply {
            arguments = Bundle().apply { putSerializable("type", AppConstant.LIBRARY_BOOKMARK) }
        }
        // The list order fixes the page indexes: 0 is history and 1 is bookmark, which
        // removeAllEvent relies on.
        libraryViewPager.adapter = LibraryViewPagerAdapter(childFragmentManager,
            listOf(historyFragment, bookmarkFragment))
        tabLayout.setTabData(
            arrayOf(
                getString(R.string.tab_history),
                getString(R.string.tab_bookmark)
            )
        )
        // The tab listener and the pager listener each set the other's position, so tapping a tab
        // and swiping a page stay in step.
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                libraryViewPager.currentItem = position
            }
        })

        libraryViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                tabLayout.currentTab = position
            }
        })
    }

    override fun editEvent() {
        historyFragment.showRemove(true)
        bookmarkFragment.showRemove(true)
        toggleToolbar(true)
    }

    override fun cancelEvent() {
        historyFragment.showRemove(false)
        bookmarkFragment.showRemove(false)
        toggleToolbar(false)
    }

    override fun removeAllEvent() {
        // The tab index picks the library to clear; for example, currentTab 1 sends
        // LIBRARY_BOOKMARK.
        presenter.removeAllLibrary(
            if (tabLayout.currentTab == 0) AppConstant.LIBRARY_HISTORY
            else AppConstant.LIBRARY_BOOKMARK
        )
        // The cleared page re-runs its presenter's init while the other page leaves removal mode,
        // and toggleToolbar then restores the normal buttons.
        if (tabLayout.currentTab == 0) {
            historyFragment.presenter.init()
            bookmarkFragment.showRemove(false)
        } else {
            bookmarkFragment.presenter.init()
            historyFragment.showRemove(false)
        }
        toggleToolbar(false)
    }

    // True shows cancel and delete-all and hides edit and search, and false does the reverse, so
    // only one pair is visible at a time.
    override fun toggleToolbar(isRemove: Boolean) {
        cancel.visibility = if (isRemove) View.VISIBLE else View.GONE
        deleteAll.visibility = if (isRemove) View.VISIBLE else View.GONE
        edit.visibility = if (isRemove) View.GONE else View.VISIBLE
        search.visibility = if (isRemove) View.GONE else View.VISIBLE
    }


}
