package com.soldarel.connect.model.appointment

/** A booking request; is_online marks a prepaid (online) booking. */
data class Appointment(
  val start_date: String,
  val child_id: String,
  val clinic_id: String,
  val doctor_id: String?,
  val end_time: String?,
  val schedule: String?,
  val start_time: String?,
  val purpose_of_visit: String?,
  val other_purpose_of_visit: String?,
  val personal_clinic_id: String?,
  val is_online: Boolean,
  val clinic_service_id: Int? = null
)
