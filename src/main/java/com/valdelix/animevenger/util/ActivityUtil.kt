/*
 * Adds a fragment to the activity's fragment container and records it on the back stack, so Back
 * removes it.
 */
package com.valdelix.animevenger.util

import android.app.Activity
import com.valdelix.animevenger.R
import com.valdelix.animevenger.ui.base.BaseFragment

object ActivityUtil {
    fun addFragment(activity: Activity, fragment: BaseFragment) {
        activity.fragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment).addToBackStack(null).commit()
    }
}
