package com.soldarel.connect.model.appointment

/** One weekday a clinic works ("Monday".."Sunday") and which of its sessions run that day. */
data class ClinicWorkingDay(
  var day: String? = null,
  var morning: Boolean? = null,
  var evening: Boolean? = null
)
