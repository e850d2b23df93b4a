/*
 * Reuses HandoutViewHolder and the item_handout row to show a fixed list of handouts, passing the
 * tapped HandoutData to the generic OnListItemClickListener.
 */
package com.soldarel.connect.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.interfaces.OnListItemClickListener
import com.soldarel.connect.model.handouts.HandoutData

/** A doctor's trending handouts on the profile screen. */
class DoctorTrendingAdapter(
  private val list: List<HandoutData>,
  private val listener: OnListItemClickListener<HandoutData>
) : RecyclerView.Adapter<HandoutViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = HandoutViewHolder.create(parent)

  override fun onBindViewHolder(holder: HandoutViewHolder, position: Int) {
    val item = list[position]
    holder.bind(item)
    // The item is captured at bind, so a tap reports the handout bound to this row; unlike
    // DashboardHandoutAdapter, there is no filtering here.
    holder.itemView.setOnClickListener { listener.onListItemClick(item) }
  }

  override fun getItemCount() = list.size
}
