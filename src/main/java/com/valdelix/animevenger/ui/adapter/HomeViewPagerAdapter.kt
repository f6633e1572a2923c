package com.valdelix.animevenger.ui.adapter

import android.app.Fragment
import android.app.FragmentManager

/**
 * The home tabs: Featured and Categories.
 */
class HomeViewPagerAdapter(fragmentManager: FragmentManager, fragments: List<Fragment>) :
        FragmentListPagerAdapter(fragmentManager, fragments)
