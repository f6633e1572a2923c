package com.valdelix.animevenger.ui.adapter

import android.app.Fragment
import android.app.FragmentManager

/**
 * The library tabs: history and bookmarks.
 */
class LibraryViewPagerAdapter(fragmentManager: FragmentManager, fragments: List<Fragment>) :
        FragmentListPagerAdapter(fragmentManager, fragments)
