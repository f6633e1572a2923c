/*
 * Base fragment for the shared fragment contract: it stores a parent view given through
 * setParentView, reports errors through dialogs and opens search.
 */
package com.valdelix.animevenger.ui.base

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.view.View
import com.valdelix.animevenger.ui.view.search.view.SearchActivity
import com.valdelix.animevenger.util.DialogUtil
import com.valdelix.animevenger.util.NetworkUtil

open class BaseFragment : Fragment(), BaseFragmentView {
    /**
     * Reading parentView before setParentView runs throws, because this lateinit is still unset.
     */
    lateinit var parent: BaseView
     override val parentView: BaseView
            get() = parent

    override fun setParentView(view: BaseView) {
        parent = view
    }

    /**
     * Casts the host activity, so a host that is not a BaseActivity throws ClassCastException.
     */
    override val parentActivity: BaseActivity
        get() = activity as BaseActivity

    override fun onError() {
        // Network availability picks the dialog: a general error when connected, otherwise an
        // internet error.
        if (NetworkUtil.isNetworkAvailable(activity))
            DialogUtil.showOtherError(activity, null)
        else
            DialogUtil.showInternetError(activity, true)
    }

    override fun initView() {

    }

    // The framework Fragment has no requireView/requireActivity of its own
    fun requireView(): View = view

    fun requireActivity(): Activity = activity

    override fun goSearchEvent() {
        val intent = Intent(activity, SearchActivity::class.java)

        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        activity.startActivity(intent)
    }
}
