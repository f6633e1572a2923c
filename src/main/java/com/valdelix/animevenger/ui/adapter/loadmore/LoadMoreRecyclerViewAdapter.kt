package com.valdelix.animevenger.ui.adapter.loadmore

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valdelix.animevenger.R
import com.wang.avi.AVLoadingIndicatorView

/**
 * Class hỗ trợ Recyclerview load more items
 */
abstract class LoadMoreRecyclerViewAdapter<T> protected constructor(context: Context, itemClickListener: BaseRecyclerViewAdapter.ItemClickListener, // retry callback when network failed.
                                                                    private val mRetryLoadMoreListener: RetryLoadMoreListener) : BaseRecyclerViewAdapter<T>(context, itemClickListener) {
    // indicate when all items is load
    private var mIsReachEnd: Boolean = false
    // indicate has error when loading items
    private var mOnLoadMoreFailed: Boolean = false

    // bottom position
    private val bottomItemPosition: Int
        get() = itemCount - 1

    /**
     * One extra slot for the footer row, so the count is never zero: 10 items give 11, with the
     * footer at position 10.
     */
    override fun getItemCount(): Int {
        return mDataList.size + 1
    }

    // Các class con thực hiện logic cho View. ít nhất ViewHolder phải extend RecyclerView.ViewHolder
    protected abstract fun getCustomItemViewType(position: Int): Int

    /**
     * Only the footer type is created here; subclasses must handle their own view types first and
     * defer to this for the footer, or it throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_PROGRESS) {
            val bottomView = mInflater.inflate(R.layout.item_recyclerview_bottom, parent, false)
            return BottomViewHolder(bottomView, mRetryLoadMoreListener)
        } else {
            throw RuntimeException("LoadMoreRecyclerViewAdapter: ViewHolder = null")
        }
    }

    // Phần này quan trọng để định nghĩa các loại view khi getCustomItemViewType(position)
    override fun getItemViewType(position: Int): Int {
        // The last position is always the footer; every other position is delegated to the
        // subclass.
        return if (position == bottomItemPosition) TYPE_PROGRESS else getCustomItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only the footer is bound here; subclasses bind their own holders. Reaching the end hides
        // the spinner and retry even after a failure.
        if (holder is BottomViewHolder) {
            // đã hết dữ liệu
            holder.itemView.findViewById<TextView>(R.id.txtNoMoreItem).visibility = if (mIsReachEnd) View.VISIBLE else View.GONE
            // đang load dữ liệu
            holder.itemView.findViewById<AVLoadingIndicatorView>(R.id.progress).visibility = if (mIsReachEnd || mOnLoadMoreFailed) View.GONE else View.VISIBLE
            // lỗi load dữ liệu
            holder.itemView.findViewById<TextView>(R.id.retry).visibility = if (!mIsReachEnd && mOnLoadMoreFailed) View.VISIBLE else View.GONE
        }
    }

    // để bắt đầu load hoặc load lại sau khi có lỗi
    fun startLoadMore() {
        // Clears the failure so the footer shows the spinner again; a full redraw also refreshes
        // the footer.
        mOnLoadMoreFailed = false
        notifyDataSetChanged()
    }

    // có lỗi xảy ra khi load
    fun onLoadMoreFailed() {
        // Only the footer row changes, showing retry in place of the spinner.
        mOnLoadMoreFailed = true
        notifyItemChanged(bottomItemPosition)
    }

    // đã hết dữ liệu
    fun onReachEnd() {
        // Never reset in the shown code, so once set the footer keeps showing the no-more-items
        // text.
        mIsReachEnd = true
        notifyItemChanged(bottomItemPosition)
    }

    interface RetryLoadMoreListener {
        fun onRetryLoadMore()
    }

    /**
     * ViewHolder cho bottom progress bar
     */
    private class BottomViewHolder constructor(itemView: View, private val mRetryLoadMoreListener: RetryLoadMoreListener) : RecyclerView.ViewHolder(itemView) {

        /**
         * Starts with only the spinner visible; binding then sets the real state.
         */
        init {
            itemView.findViewById<TextView>(R.id.retry).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.txtNoMoreItem).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.retry).setOnClickListener { mRetryLoadMoreListener.onRetryLoadMore() }
        }
    }

    companion object {
        /**
         * Must differ from every type returned by getCustomItemViewType, or those rows would be
         * treated as the footer.
         */
        private val TYPE_PROGRESS = 65535
    }
}
