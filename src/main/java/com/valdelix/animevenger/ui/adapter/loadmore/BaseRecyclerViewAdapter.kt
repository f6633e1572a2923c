/*
 * Holds a generic RecyclerView adapter's item list and inflater; add, set and clear change the
 * list and then refresh the whole view.
 */
package com.valdelix.animevenger.ui.adapter.loadmore

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Base class for Recyclerview's Adapter
 */
open class BaseRecyclerViewAdapter<T> constructor(context: Context, // click listener for recyclerview's item
                                                  var mItemClickListener: ItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var mInflater: LayoutInflater
    /**
     * Backing list whose size getItemCount reports; direct edits need a later notify call.
     */
    var mDataList: MutableList<T> = ArrayList()

    init {
        mInflater = LayoutInflater.from(context)
    }

    /**
     * Appends after existing items, e.g. 3 items plus 2 gives 5; empty input still refreshes.
     */
    fun add(itemList: List<T>) {
        mDataList.addAll(itemList)
        notifyDataSetChanged()
    }

    /**
     * Replaces contents; clearing first keeps earlier items from surviving the swap.
     */
    fun set(dataList: List<T>) {
        mDataList.clear()
        mDataList.addAll(dataList)
        notifyDataSetChanged()
    }

    fun clear() {
        mDataList.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        TODO("not implemented")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        TODO("not implemented")
    }

    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

}
