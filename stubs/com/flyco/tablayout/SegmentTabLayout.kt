// Stand-in for FlycoTabLayout's SegmentTabLayout (served only as an androidx port): a row of tab
// titles in an outlined box; the selected one is filled. A tap selects a tab and tells the listener.
package com.flyco.tablayout

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.flyco.tablayout.listener.OnTabSelectListener

class SegmentTabLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var listener: OnTabSelectListener? = null

    var currentTab = 0
        set(value) {
            field = value
            showSelection()
        }

    init {
        orientation = HORIZONTAL
        // The stroke, corner radius and selected colours are fixed here, while FlycoTabLayout's
        // SegmentTabLayout reads them from its tl_ attributes in attrs, which this stub ignores.
        background = GradientDrawable().apply {
            setStroke(dp(1), Color.WHITE)
            cornerRadius = dp(4).toFloat()
        }
    }

    fun setTabData(titles: Array<String>) {
        removeAllViews()
        titles.forEachIndexed { index, title ->
            addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                setSingleLine()
                setPadding(dp(6), dp(6), dp(6), dp(6))
                setOnClickListener {
                    if (index == currentTab) {
                        listener?.onTabReselect(index)
                    } else {
                        currentTab = index
                        listener?.onTabSelect(index)
                    }
                }
            }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f))
        }
        showSelection()
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        this.listener = listener
    }

    private fun showSelection() {
        for (index in 0 until childCount) {
            val tab = getChildAt(index) as TextView
            val selected = index == currentTab
            tab.setBackgroundColor(if (selected) Color.WHITE else Color.TRANSPARENT)
            tab.setTextColor(if (selected) TAB_COLOR else Color.WHITE)
            tab.isSelected = selected
        }
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    companion object {
        private val TAB_COLOR = Color.rgb(63, 81, 181)
    }
}
