package com.valdelix.animevenger.ui.view.home.view

import com.valdelix.animevenger.ui.base.BaseFragmentView

/**
 * Home screen view type, adding nothing to BaseFragmentView.
 */
interface HomeView : BaseFragmentView
