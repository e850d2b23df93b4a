package com.soldarel.connect.model.clinic

/** A service a clinic offers; booking_type is "pay_now", "pay_later" or "both". */
data class ClinicService(
  var id: Int = 0,
  var name: String? = null,
  var booking_type: String? = null,
  var doctors: ArrayList<ServicesDoctors>? = null
)
