package com.soldarel.connect.menu

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** The side menu: each item draws its own row; a tap on a selectable row checks it and reports its position. */
class DrawerAdapter(private val items: List<DrawerItem<out DrawerAdapter.ViewHolder>>) :
  RecyclerView.Adapter<DrawerAdapter.ViewHolder>() {

  private var listener: OnItemSelectedListener? = null

  fun setListener(listener: OnItemSelectedListener) {
    this.listener = listener
  }

  override fun getItemCount() = items.size

  // Each row is its own view type, so a row is always created by its own item.
  override fun getItemViewType(position: Int) = position

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val holder = items[viewType].createViewHolder(parent)
    holder.itemView.setOnClickListener { select(holder.adapterPosition) }
    return holder
  }

  @Suppress("UNCHECKED_CAST")
  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    (items[position] as DrawerItem<ViewHolder>).bindViewHolder(holder)
  }

  private fun select(position: Int) {
    if (position == RecyclerView.NO_POSITION || !items[position].isSelectable) return
    items.forEachIndexed { i, item -> item.isChecked = i == position }
    notifyDataSetChanged()
    listener?.onItemSelected(position)
  }

  abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

  interface OnItemSelectedListener {
    fun onItemSelected(position: Int)
  }
}
