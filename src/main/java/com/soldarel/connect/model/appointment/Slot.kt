package com.soldarel.connect.model.appointment

import com.soldarel.connect.model.JsonCreator
import com.soldarel.connect.model.JsonParcelable

/** A bookable time slot; times are UTC date-times, schedule is "Morning" or "Evening". */
data class Slot(
  var is_available: Boolean = true,
  var end_time: String? = null,
  var schedule: String? = null,
  var start_time: String? = null
) : JsonParcelable() {
  companion object {
    @JvmField val CREATOR = JsonCreator(Slot::class.java)
  }
}
