/*
 * The doctor's status at one clinic, nested in GetClinicListResponse. It holds the payment modes a
 * booking allows and the video fee. For the morning and the evening session alike, it holds
 * availability, a message, an ETA and appointment counts.
 */
package com.soldarel.connect.model.appointment

data class DoctorCurrentStatus(
  var minimum_amt_to_pay_before_appt: Float? = null,
  var pay_now: Boolean? = null,
  var pay_at_clinic: Boolean? = null,
  var video_consultation_fee: String? = null,
  var is_available_in_morning: Boolean? = null,
  var is_available_in_evening: Boolean? = null,
  var morning_availibility_msg: String? = null,
  var evening_availibility_msg: String? = null,
  var morning_eta: String? = null,
  var evening_eta: String? = null,
  var morning_total_appointment: Int? = null,
  var morning_completed_appointment: Int? = null,
  var evening_total_appointment: Int? = null,
  var evening_completed_appointment: Int? = null
)
