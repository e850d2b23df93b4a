/*
 * Draws each family member as a tile with a name and a photo, and reports taps by position through
 * OnChildListItemClickListener. A member whose aadhaar_no is the text "Empty" is drawn as the
 * add-member tile instead.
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
import com.soldarel.connect.interfaces.OnChildListItemClickListener
import com.soldarel.connect.model.dashboard.Children

/** The family row; the placeholder member Children("Empty") is drawn as the add-member tile. */
class DashboardChildListAdapter(
  private val list: List<Children>,
  private val listener: OnChildListItemClickListener
) : RecyclerView.Adapter<DashboardChildListAdapter.ViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
    ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_dashboard_child, parent, false))

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val child = list[position]
    // The marker is tested on aadhaar_no, not on name, with an exact, case-sensitive compare, so
    // "empty" would still be drawn as a member.
    if (child.aadhaar_no == "Empty") {
      holder.textViewChildName.setText(R.string.tile_add_member)
      Glide.with(holder.itemView).load(R.drawable.ic_add_tile).into(holder.imageViewChild)
    } else {
      holder.textViewChildName.text = child.name
      Glide.with(holder.itemView).load(child.profile_image).placeholder(R.drawable.user_img).into(holder.imageViewChild)
    }
    // The listener gets a position, not the Children item, so the caller indexes its own list,
    // where the add tile also takes a position.
    holder.itemView.setOnClickListener { listener.onListItemClickListener(holder.adapterPosition) }
  }

  override fun getItemCount() = list.size

  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imageViewChild: ImageView = itemView.findViewById(R.id.imageViewChild)
    val textViewChildName: TextView = itemView.findViewById(R.id.textViewChildName)
  }
}
