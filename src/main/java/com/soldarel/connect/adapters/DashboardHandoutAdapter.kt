package com.soldarel.connect.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.R
import com.soldarel.connect.model.handouts.HandoutData

/**
 * Handouts; filterItemList shows those whose name contains the query (any case), and a blank
 * query shows them all again. The given list itself is never changed.
 */
open class DashboardHandoutAdapter(list: List<HandoutData>, private val listener: OnHandoutClickListener) :
  RecyclerView.Adapter<HandoutViewHolder>() {
  private val allItems = ArrayList(list)
  private var items: List<HandoutData> = allItems

  fun filterItemList(query: String) {
    items = if (query.isBlank()) allItems else allItems.filter { it.name?.contains(query.trim(), true) == true }
    notifyDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = HandoutViewHolder.create(parent)

  override fun onBindViewHolder(holder: HandoutViewHolder, position: Int) {
    val item = items[position]
    holder.bind(item)
    holder.itemView.setOnClickListener { listener.onHandoutClick(item) }
  }

  override fun getItemCount() = items.size
}

/** A row of item_handout: the handout's name and type. */
class HandoutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  private val textViewHandoutName: TextView = itemView.findViewById(R.id.textViewHandoutName)
  private val textViewHandoutType: TextView = itemView.findViewById(R.id.textViewHandoutType)

  fun bind(item: HandoutData) {
    textViewHandoutName.text = item.name
    textViewHandoutType.text = item.handout_type
  }

  companion object {
    fun create(parent: ViewGroup) =
      HandoutViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_handout, parent, false))
  }
}
