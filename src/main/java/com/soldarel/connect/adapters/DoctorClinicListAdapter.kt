/*
 * Shows each clinic in the shared list row, name over phone, and passes the clinic and its current
 * position to OnItemClickListener.
 */
package com.soldarel.connect.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.model.appointment.GetClinicListResponse

/** A doctor's clinics; a tap hands back the clinic and its position. */
class DoctorClinicListAdapter(
  private val list: ArrayList<GetClinicListResponse>,
  private val listener: OnItemClickListener
) : RecyclerView.Adapter<ListRowViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ListRowViewHolder.create(parent)

  override fun onBindViewHolder(holder: ListRowViewHolder, position: Int) {
    val clinic = list[position]
    // Uses the landline when it is non-empty and the mobile number otherwise; if that is empty
    // too, ListRowViewHolder hides the subtitle line.
    holder.bind(clinic.name, if (clinic.landline.isNullOrEmpty()) clinic.mobile else clinic.landline)
    holder.itemView.setOnClickListener { listener.onListItemClick(clinic, holder.adapterPosition) }
  }

  override fun getItemCount() = list.size
}
