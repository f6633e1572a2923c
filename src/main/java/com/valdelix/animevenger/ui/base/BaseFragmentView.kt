/*
 * Contract for fragment views: parent access, error handling, setup and search navigation.
 */
package com.valdelix.animevenger.ui.base

interface BaseFragmentView : BaseView {
    val parentActivity: BaseActivity
    val parentView: BaseView

    fun setParentView(view: BaseView)

    fun onError()

    fun initView()

    fun goSearchEvent()
}
