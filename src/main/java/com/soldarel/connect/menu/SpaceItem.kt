package com.soldarel.connect.menu

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A blank gap of the given height between menu groups; it cannot be selected. */
class SpaceItem(private val spaceDp: Int) : DrawerItem<SpaceItem.ViewHolder>() {
  override val isSelectable = false

  override fun createViewHolder(parent: ViewGroup): ViewHolder {
    val view = View(parent.context)
    val height = (spaceDp * parent.resources.displayMetrics.density).toInt()
    view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
    return ViewHolder(view)
  }

  override fun bindViewHolder(holder: ViewHolder) {}

  class ViewHolder(itemView: View) : DrawerAdapter.ViewHolder(itemView)
}
