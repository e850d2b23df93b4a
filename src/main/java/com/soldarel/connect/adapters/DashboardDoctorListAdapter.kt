/*
 * Binds each ChildDoctor to a card with name, specialty and photo, and passes the tapped
 * ChildDoctor to OnDoctorCardClickListener. The adapter holds notificationCount and sets it
 * through updateNotificationCount, which rebinds only position 0, the one card that can show the
 * badge.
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
import com.soldarel.connect.model.dashboard.ChildDoctor

/**
 * The doctor cards; a blank ChildDoctor (no name) is drawn as the add-doctor card. The unread chat
 * count, fetched for the first doctor, shows on the first card.
 */
class DashboardDoctorListAdapter(
  private val list: List<ChildDoctor>,
  private val listener: OnDoctorCardClickListener
) : RecyclerView.Adapter<DashboardDoctorListAdapter.ViewHolder>() {
  /**
   * Stays 0 until updateNotificationCount is called; a value of 0 or less keeps the badge hidden.
   */
  private var notificationCount = 0

  fun updateNotificationCount(count: Int) {
    notificationCount = count
    // Only item 0 is refreshed because the badge appears nowhere else; the other cards keep their
    // bound state.
    notifyItemChanged(0)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
    ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_dashboard_doctor, parent, false))

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val doctor = list[position]
    val blank = doctor.doctor_name.isNullOrEmpty()
    if (blank) {
      holder.textViewDoctorName.setText(R.string.tile_add_doctor)
      // Cleared so that a recycled view does not keep the specialty of the doctor it showed
      // before.
      holder.textViewDocType.text = ""
      Glide.with(holder.itemView).load(R.drawable.ic_add_tile).into(holder.imageViewDoctor)
    } else {
      holder.textViewDoctorName.text = doctor.doctor_name
      holder.textViewDocType.text = doctor.specialization
      // Picks the male default for "male" in any case; any other value, null included, gets the
      // female default.
      val default = if (doctor.doctor_gender.equals("male", true)) R.drawable.icon_default_male_doctor
      else R.drawable.icon_default_female_doctor
      Glide.with(holder.itemView).load(doctor.doctor_profile_img).placeholder(default).into(holder.imageViewDoctor)
    }
    // All three conditions must hold: a count of 3 on a blank first card stays hidden, and so does
    // any count on the second card.
    val showCount = position == 0 && !blank && notificationCount > 0
    holder.textViewCount.visibility = if (showCount) View.VISIBLE else View.GONE
    holder.textViewCount.text = notificationCount.toString()
    // The blank add-doctor card also calls the listener, passing its empty ChildDoctor.
    holder.itemView.setOnClickListener { listener.onItemClickListener(doctor) }
  }

  override fun getItemCount() = list.size

  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imageViewDoctor: ImageView = itemView.findViewById(R.id.imageViewDoctor)
    val textViewDoctorName: TextView = itemView.findViewById(R.id.textViewDoctorName)
    val textViewDocType: TextView = itemView.findViewById(R.id.textViewDocType)
    val textViewCount: TextView = itemView.findViewById(R.id.textViewCount)
  }
}
