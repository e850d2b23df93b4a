/*
 * Binds OtherDoctor items into the dashboard doctor layout and reuses
 * DashboardDoctorListAdapter.ViewHolder for its views. Each row shows the name and the
 * specialization. Glide loads the photo, with a default image chosen by gender as the placeholder.
 */
package com.soldarel.connect.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.soldarel.connect.R
import com.soldarel.connect.interfaces.OnListItemClickListener
import com.soldarel.connect.model.appointment.OtherDoctor

/** The clinic's other doctors, as doctor cards; a tap reports the row's position. */
class ClinicDoctorsListAdapter(
  private val list: List<OtherDoctor>,
  private val context: Context,
  private val listener: OnListItemClickListener<in Int>
) : RecyclerView.Adapter<DashboardDoctorListAdapter.ViewHolder>() {

  /**
   * Inflated with the context given to the constructor rather than the parent's context.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DashboardDoctorListAdapter.ViewHolder(
    LayoutInflater.from(context).inflate(R.layout.item_dashboard_doctor, parent, false)
  )

  override fun onBindViewHolder(holder: DashboardDoctorListAdapter.ViewHolder, position: Int) {
    val doctor = list[position]
    holder.textViewDoctorName.text = doctor.name
    // A null resource makes the safe call yield null, which leaves the specialization text blank.
    holder.textViewDocType.text = doctor.resource?.specialization
    // "male" matches in any letter case. Any other value, including null, gets the female default,
    // because equals on a null receiver returns false here.
    val default = if (doctor.gender.equals("male", true)) R.drawable.icon_default_male_doctor
    else R.drawable.icon_default_female_doctor
    Glide.with(context).load(doctor.profile_image).placeholder(default).into(holder.imageViewDoctor)
    // adapterPosition is read at tap time, so the reported position matches the list even after
    // rows change.
    holder.itemView.setOnClickListener { listener.onListItemClick(holder.adapterPosition) }
  }

  override fun getItemCount() = list.size
}
