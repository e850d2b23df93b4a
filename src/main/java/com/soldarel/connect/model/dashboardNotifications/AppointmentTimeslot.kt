/*
 * An appointment's start and end times, its session and its clinic, nested in dashboard card
 * content. It is Parcelable through its JSON.
 */
package com.soldarel.connect.model.dashboardNotifications

import com.soldarel.connect.model.JsonCreator
import com.soldarel.connect.model.JsonParcelable

data class AppointmentTimeslot(
  var start_time: String? = null,
  var end_time: String? = null,
  var schedule: String? = null,
  var clinic_id: String? = null
) : JsonParcelable() {
  companion object {
    /**
     * The static creator that rebuilds the timeslot from its parceled JSON.
     */
    @JvmField val CREATOR = JsonCreator(AppointmentTimeslot::class.java)
  }
}
