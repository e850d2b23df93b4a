/*
 * Swaps the base page's Book button for a book link in each session row. The morning and evening
 * rows each get a link, hidden only when that session is marked unavailable, and a tap opens the
 * time-slot screen for that session. The fee, clinic service id and booking type come from the
 * fragment's arguments.
 */
package com.soldarel.connect.fragments

import android.view.View
import com.soldarel.connect.R
import com.soldarel.connect.activity.AppointmentTimeSlotActivity

/**
 * A service clinic's page (DoctorClinicDetailsActivity): as [DoctorWithClinicsFragment], but each open
 * session books straight into its time slots with the service's booking type, fee and id.
 */
class DoctorClinicDetailsFragment : DoctorWithClinicsFragment() {

  override fun setUpBooking(view: View) {
    val args = requireArguments()
    listOf(R.id.layoutMorningSlot to "Morning", R.id.layoutEveningSlot to "Evening").forEach { (row, schedule) ->
      val available = if (schedule == "Morning") clinic.current_status?.is_available_in_morning
      else clinic.current_status?.is_available_in_evening
      view.findViewById<View>(row).findViewById<View>(R.id.textViewSessionBook).apply {
        // A null availability counts as available; only an explicit false hides the link.
        visibility = if (available != false) View.VISIBLE else View.GONE
        setOnClickListener {
          startActivity(
            AppointmentTimeSlotActivity.getIntent(
              requireActivity(), doctor, child.id ?: "", child.name ?: "", selectedDate, clinic.id ?: "",
              "service", args.getString("service_fee") ?: "", schedule, clinic.name ?: "", false, clinic,
              args.getInt("clinic_service_id"), args.getString("booking_type") ?: ""
            )
          )
        }
      }
    }
  }
}
