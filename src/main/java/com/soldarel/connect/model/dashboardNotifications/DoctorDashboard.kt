/*
 * The doctor named in a dashboard card, with display name, specialty, qualifications and photo.
 */
package com.soldarel.connect.model.dashboardNotifications

data class DoctorDashboard(
  var id: String? = null,
  var name: String? = null,
  var display_name: String? = null,
  var specialization: String? = null,
  var qualifications: ArrayList<String>? = null,
  var gender: String? = null,
  var profile_image: String? = null
)
