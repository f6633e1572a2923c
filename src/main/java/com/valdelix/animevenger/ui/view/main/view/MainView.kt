/*
 * Lists what a main screen presenter can ask of its activity: loading and content visibility,
 * strings, the fragment manager and opening the update screen.
 */
package com.valdelix.animevenger.ui.view.main.view

import android.support.v4.app.FragmentManager

import com.valdelix.animevenger.ui.base.BaseActivityView

interface MainView : BaseActivityView{
    fun init()
    fun getString(resId: Int): String
    fun showLoading(isShow: Boolean, title: String? = null)
    fun showView(isShow: Boolean)
    fun getSupportFragment(): FragmentManager
    fun openUpdateActivity()
}
