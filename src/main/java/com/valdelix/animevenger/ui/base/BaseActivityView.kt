/*
 * Contract an activity view exposes: identifiers, host activity, loading layout, setup, errors.
 */
package com.valdelix.animevenger.ui.base

import android.view.View

interface BaseActivityView : BaseView {
    val androidId: String

    val activity: BaseActivity

    val loadingLayout: View

    fun initView()

    fun onError()
}
