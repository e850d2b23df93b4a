/*
 * Binds each status string to a page whose root view is itself a TextView, so the holder keeps
 * that view and sets its text directly.
 */
package com.soldarel.connect.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.R

/** The clinic's status lines, one page each. */
class DashboardStatusListAdapter(private val list: ArrayList<String>) :
  RecyclerView.Adapter<DashboardStatusListAdapter.ViewHolder>() {

  /**
   * The cast needs the root of item_dashboard_status to be a TextView; wrapping it in any other
   * layout would throw ClassCastException here.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
    ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_dashboard_status, parent, false) as TextView)

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.textViewStatus.text = list[position]
  }

  override fun getItemCount() = list.size

  class ViewHolder(val textViewStatus: TextView) : RecyclerView.ViewHolder(textViewStatus)
}
