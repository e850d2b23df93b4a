/*
 * Shows each MultiClinicLocation as a shared list row, name over location, and hands the tapped
 * branch object to the listener.
 */
package com.soldarel.connect.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.interfaces.OnListItemClickListener
import com.soldarel.connect.model.clinic.MultiClinicLocation

/** The branches a user may pick from; a tap hands back the branch. */
class MultiClinicLocationAdapter(
  private val list: ArrayList<MultiClinicLocation>,
  private val listener: OnListItemClickListener<MultiClinicLocation>
) : RecyclerView.Adapter<ListRowViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ListRowViewHolder.create(parent)

  override fun onBindViewHolder(holder: ListRowViewHolder, position: Int) {
    val item = list[position]
    holder.bind(item.name, item.location)
    // Captures the item at bind rather than its position, so the listener gets the branch drawn in
    // this row with no index lookup.
    holder.itemView.setOnClickListener { listener.onListItemClick(item) }
  }

  override fun getItemCount() = list.size
}
