/*
 * Hosts the home screen: a two-page pager of featured and category lists kept in step with a
 * segmented tab bar, plus a search button and a language label. The presenter is attached in
 * onActivityCreated, after the layout has been inflated, and its init calls back into initView to
 * wire the widgets. Each onResume passes the language label to the presenter. The presenter fills
 * in the label and, if the language differs from the one seen at attach, reinitialises the parent
 * main view.
 */
package com.valdelix.animevenger.ui.view.home.view

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.valdelix.animevenger.R
import com.valdelix.animevenger.ui.adapter.HomeViewPagerAdapter
import com.valdelix.animevenger.ui.base.BaseFragment
import com.valdelix.animevenger.ui.view.category.view.CategoryFragment
import com.valdelix.animevenger.ui.view.featured.view.FeaturedFragment
import com.valdelix.animevenger.ui.view.home.interactor.HomeInteractorImpl
import com.valdelix.animevenger.ui.view.home.presenter.HomePresenter
import com.valdelix.animevenger.ui.view.home.presenter.HomePresenterImpl
import com.valdelix.animevenger.ui.view.setting.view.SettingFragment
import com.valdelix.animevenger.util.ActivityUtil

class HomeFragment : BaseFragment(), HomeView {
    /**
     * Built with the fragment, but its lateinit fields stay empty until attach runs in
     * onActivityCreated.
     */
    private var presenter: HomePresenter = HomePresenterImpl()

    override fun onCreateView(
        inflater: LayoutInflater?, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater!!.inflate(R.layout.fragment_home, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here rather than at construction so that the inflated layout exists when init
        // reaches initView and its findViewById lookups.
        presenter.attach(this, HomeInteractorImpl())
        presenter.init()
    }

    override fun onResume() {
        super.onResume()
        // Skips the refresh when the fragment has no view or the layout lacks the language label.
        if (view?.findViewById<TextView>(R.id.currentLanguage) != null) {
            presenter.setCurrentLanguage(this.view?.findViewById(R.id.currentLanguage)!!)
        }
    }

    override fun initView() {
        initTab()

        view?.findViewById<ImageView>(R.id.search)?.setOnClickListener {
            goSearchEvent()
        }

        view?.findViewById<TextView>(R.id.currentLanguage)?.setOnClickListener {
            // The settings screen is told that this fragment opened it and that it should handle
            // the language setting. activity!! throws if the fragment is not attached to an
            // activity.
            val settingFragment = SettingFragment()
            settingFragment.setParentView(this)
            settingFragment.type = "language"
            ActivityUtil.addFragment(activity!!, settingFragment)
        }
    }


    private fun initTab() {
        // Page order must match the tab titles below, with index 0 for featured and index 1 for
        // categories.
        view?.findViewById<ViewPager>(R.id.homeViewPager)?.adapter = HomeViewPagerAdapter(
            this.childFragmentManager,
            listOf(FeaturedFragment(), CategoryFragment())
        )
        val homeTabList =
            arrayOf(getString(R.string.tab_featured), getString(R.string.tab_categories))
        view?.findViewById<SegmentTabLayout>(R.id.tabLayout)?.setTabData(homeTabList)
        // A tab click moves the pager to that index, and the page listener below moves the tab bar
        // when the user swipes, so both stay on the same index.
        view?.findViewById<SegmentTabLayout>(R.id.tabLayout)
            ?.setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    view?.findViewById<ViewPager>(R.id.homeViewPager)?.currentItem = position
                }

                override fun onTabReselect(position: Int) {
                }

            })
        view?.findViewById<ViewPager>(R.id.homeViewPager)?.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) { }
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) { }

                // Mirrors the selected page onto the tab bar so the highlighted segment follows
                // the visible page.
                override fun onPageSelected(position: Int) {
                    view?.findViewById<SegmentTabLayout>(R.id.tabLayout)
                        ?.currentTab = position
                }

            }
        )
    }
}
