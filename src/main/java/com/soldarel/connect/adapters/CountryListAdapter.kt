/*
 * Fills the shared list row from each CountryCode, with the name as title and the dial code as
 * subtitle, and reports each tap to the listener as a position.
 */
package com.soldarel.connect.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.interfaces.OnListItemClickListener
import com.soldarel.connect.model.login.CountryCode

/** Countries with their dialling codes; a tap reports the row's position. */
class CountryListAdapter(
  private val list: ArrayList<CountryCode>,
  private val listener: OnListItemClickListener<Int>
) : RecyclerView.Adapter<ListRowViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ListRowViewHolder.create(parent)

  override fun onBindViewHolder(holder: ListRowViewHolder, position: Int) {
    holder.bind(list[position].name, list[position].dialCode)
    // adapterPosition is read at tap time rather than captured at bind, so a row that has moved
    // since binding still reports its current index.
    holder.itemView.setOnClickListener { listener.onItemClick(holder.adapterPosition) }
  }

  override fun getItemCount() = list.size
}
