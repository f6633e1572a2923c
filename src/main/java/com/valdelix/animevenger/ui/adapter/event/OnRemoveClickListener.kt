/*
 * Callback reporting the position of the item whose remove action fired.
 */
package com.valdelix.animevenger.ui.adapter.event

interface OnRemoveClickListener {
    fun onRemoveClickListener(pos: Int)
}
