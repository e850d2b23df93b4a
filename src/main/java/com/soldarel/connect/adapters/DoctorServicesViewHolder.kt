/*
 * Looks up the four views of a doctor service row once, when the holder is built; the layout needs
 * each id with a matching view type, or construction fails.
 */
package com.soldarel.connect.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.R

/** A row of row_services_doctors (ServicesDoctorsListAdapter). */
class DoctorServicesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  val imageViewDocPic: ImageView = itemView.findViewById(R.id.imageViewDocPic)
  val textViewDoctorName: TextView = itemView.findViewById(R.id.textViewDoctorName)
  val textViewDocType: TextView = itemView.findViewById(R.id.textViewDocType)
  val textViewDoctorFee: TextView = itemView.findViewById(R.id.textViewDoctorFee)
}
