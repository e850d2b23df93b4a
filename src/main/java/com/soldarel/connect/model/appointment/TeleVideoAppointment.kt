/*
 * The appointment inside prepaid requests; unlike Appointment, purpose_of_visit is required and
 * there is no other-purpose field.
 */
package com.soldarel.connect.model.appointment

data class TeleVideoAppointment(
  val start_date: String,
  val child_id: String,
  val clinic_id: String,
  val doctor_id: String?,
  val end_time: String?,
  val start_time: String?,
  val schedule: String?,
  val purpose_of_visit: String,
  val personal_clinic_id: String?,
  val is_online: Boolean,
  val clinic_service_id: Int?
)
