/*
 * Pages fragments by batching attach, add and detach calls into one transaction. That transaction
 * opens at the first change of a pager update and is committed in finishUpdate. Each page is
 * tagged by container id and position, so a page added before is found again and reattached rather
 * than added a second time.
 */
package com.valdelix.animevenger.ui.adapter

import android.app.Fragment
import android.app.FragmentManager
import android.app.FragmentTransaction
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * Pages a fixed list of framework fragments through the given (child) fragment manager: a page
 * that leaves the pager is detached, and attached again when it comes back.
 */
open class FragmentListPagerAdapter(private val fragmentManager: FragmentManager,
                                    private val fragments: List<Fragment>) : PagerAdapter() {
    /**
     * The open transaction of the current pager update; it is null between updates.
     */
    private var transaction: FragmentTransaction? = null

    override fun getCount(): Int = fragments.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // For container id 7 and position 1, the tag is "page:7:1".
        val tag = "page:" + container.id + ":" + position
        val fragment = fragmentManager.findFragmentByTag(tag)
        if (fragment != null) {
            currentTransaction().attach(fragment)
            return fragment
        }
        currentTransaction().add(container.id, fragments[position], tag)
        return fragments[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        currentTransaction().detach(item as Fragment)
    }

    /**
     * Commits while allowing state loss, so a commit after the state is saved does not throw. It
     * then runs the pending transactions at once instead of leaving them for the main loop.
     */
    override fun finishUpdate(container: ViewGroup) {
        transaction?.commitAllowingStateLoss()
        transaction = null
        fragmentManager.executePendingTransactions()
    }

    override fun isViewFromObject(view: View, item: Any): Boolean = (item as Fragment).view === view

    private fun currentTransaction(): FragmentTransaction =
            transaction ?: fragmentManager.beginTransaction().also { transaction = it }
}
