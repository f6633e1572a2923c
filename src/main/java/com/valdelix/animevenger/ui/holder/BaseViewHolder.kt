/*
 * Generic row holder whose bind step does nothing unless a subclass overrides it.
 */
package com.valdelix.animevenger.ui.holder

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun bindViewHolder(v: View, t: T) {}
}
