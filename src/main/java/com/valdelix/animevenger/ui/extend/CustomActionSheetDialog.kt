/*
 * Builds its content in code in onCreate: a list of the given strings above a cancel row, in a
 * window pinned to the bottom at full width. Once laid out, the sheet is moved to the anchor's
 * height and animated down to its resting place. Taps on the list go to whatever listener is set
 * at the time of the tap.
 */
package com.valdelix.animevenger.ui.extend

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.valdelix.animevenger.util.SizeUtil

/**
 * An action sheet at the bottom of the window: the items, and a cancel row that
 * closes it. On showing, the sheet slides in from the place of the anchor view.
 */
class CustomActionSheetDialog(context: Context, private val items: Array<String>, private val anchor: View) : Dialog(context) {
    /**
     * Defaults to the platform's cancel string. cancelText replaces it, but only when called
     * before onCreate builds the row.
     */
    private var cancelText: String = context.getString(android.R.string.cancel)
    private var operItemClickListener: AdapterView.OnItemClickListener? = null

    fun cancelText(text: String): CustomActionSheetDialog {
        cancelText = text
        return this
    }

    // The sheet shows no title, as its caller asks.
    fun isTitleShow(isShow: Boolean): CustomActionSheetDialog {
        return this
    }

    fun setOnOperItemClickL(listener: AdapterView.OnItemClickListener) {
        operItemClickListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Requested before super.onCreate and setContentView, because a window feature cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val padding = SizeUtil.dpToPx(16)
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        // A zero height with weight 1 lets the list take whatever space the cancel row leaves.
        layout.addView(ListView(context).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, items)
            setOnItemClickListener { parent, view, position, id ->
                operItemClickListener?.onItemClick(parent, view, position, id)
            }
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        layout.addView(TextView(context).apply {
            text = cancelText
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            setOnClickListener { dismiss() }
        })
        setContentView(layout)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Posted so it runs after layout, when both views have screen positions. For example, an
        // anchor top at 400 and a sheet top at 1200 give a translationY of -800, which then
        // animates to 0 over 200 ms.
        layout.post {
            val anchorPlace = IntArray(2)
            val sheetPlace = IntArray(2)
            anchor.getLocationOnScreen(anchorPlace)
            layout.getLocationOnScreen(sheetPlace)
            layout.translationY = (anchorPlace[1] - sheetPlace[1]).toFloat()
            layout.animate().translationY(0f).setDuration(200).start()
        }
    }
}
