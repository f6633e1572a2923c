package com.valdelix.animevenger.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.valdelix.animevenger.R
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.ui.adapter.event.OnRemoveClickListener
import com.valdelix.animevenger.ui.holder.LibraryViewHolder

/**
 * The series of one library page; with isDelete each row shows its remove control, whose taps go
 * to the listener set by setCustomOnClickListener.
 */
class LibraryRecyclerViewAdapter(private val context: Context, private val animes: MutableList<Anime>, var isDelete: Boolean) :
        RecyclerView.Adapter<LibraryViewHolder>() {
    private lateinit var onRemoveClickListener: OnRemoveClickListener

    fun setCustomOnClickListener(listener: OnRemoveClickListener) {
        onRemoveClickListener = listener
    }

    // Refills the list it was given, which the page also removes from by position; copied first,
    // as the page hands that same list back after a removal.
    fun setAnimes(animes: List<Anime>) {
        val given = animes.toList()
        this.animes.clear()
        this.animes.addAll(given)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryViewHolder =
            LibraryViewHolder(context, LayoutInflater.from(context).inflate(R.layout.item_library, parent, false),
                    onRemoveClickListener)

    override fun onBindViewHolder(holder: LibraryViewHolder, position: Int) {
        holder.bindViewHolder(holder.itemView, animes[position], position, isDelete)
    }

    override fun getItemCount(): Int = animes.size
}
