/*
 * A clinic's morning and evening sessions: whether each is active, and the start and end time of
 * each.
 */
package com.soldarel.connect.model.appointment

data class ConsultationTime(
  var is_active_morning: Boolean? = null,
  var is_active_evening: Boolean? = null,
  var morning_start_time: String? = null,
  var morning_end_time: String? = null,
  var evening_start_time: String? = null,
  var evening_end_time: String? = null
)
