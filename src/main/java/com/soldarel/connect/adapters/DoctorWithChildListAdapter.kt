/*
 * Binds each member's name, relationship and photo into item_member_row. Taps are reported as a
 * position through OnListItemClickListener<Int>, so the caller reads the chosen member from its
 * own list at that index.
 */
package com.soldarel.connect.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.soldarel.connect.R
import com.soldarel.connect.interfaces.OnListItemClickListener
import com.soldarel.connect.model.dashboard.Children

/** The members a visit may be booked for; a tap reports the row's position. */
class DoctorWithChildListAdapter(
  private val list: ArrayList<Children>,
  private val listener: OnListItemClickListener<Int>
) : RecyclerView.Adapter<DoctorWithChildListAdapter.ViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
    ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_member_row, parent, false))

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val child = list[position]
    holder.textViewChildName.text = child.name
    holder.textViewRelation.text = child.relationship
    // user_img shows until the photo loads, and loading into the row's ImageView replaces any
    // earlier request left on that recycled view.
    Glide.with(holder.itemView).load(child.profile_image).placeholder(R.drawable.user_img).into(holder.imageViewChild)
    // adapterPosition is read when the row is tapped, not at bind, so it matches the list after
    // inserts or moves.
    holder.itemView.setOnClickListener { listener.onListItemClick(holder.adapterPosition) }
  }

  override fun getItemCount() = list.size

  /**
   * The three views are looked up once for each inflated row.
   */
  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imageViewChild: ImageView = itemView.findViewById(R.id.imageViewChild)
    val textViewChildName: TextView = itemView.findViewById(R.id.textViewChildName)
    val textViewRelation: TextView = itemView.findViewById(R.id.textViewRelation)
  }
}
