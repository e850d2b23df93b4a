/*
 * The getClinicDoctorList answer: the doctors, app status strings, and the personalized clinic app
 * with its two pharmacy contacts.
 */
package com.soldarel.connect.model.dashboard

data class ClinicDoctorResponse(
  var clinic_doctors: ArrayList<ClinicDoctor>? = null,
  var clinic_app_status: ArrayList<String>? = null,
  var personalized_clinic_app: PersonalizedClinicApp? = null
) {
  data class PersonalizedClinicApp(
    var id: String? = null,
    var pharmacy_contact_1: String? = null,
    var pharmacy_contact_2: String? = null
  )
}
