package com.valdelix.animevenger.util

import android.content.res.Resources

object SizeUtil {
    /**
     * Converts density-independent pixels to pixels of the screen.
     */
    fun dpToPx(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }
}
