/*
 * A doctor from getClinicDoctorList, keyed by resource_id; the doctor's profile details sit in the
 * nested Resource.
 */
package com.soldarel.connect.model.dashboard

data class ClinicDoctor(
  var resource_id: String? = null,
  var name: String? = null,
  var gender: String? = null,
  var profile_image: String? = null,
  var resource: Resource? = null,
  var address_attributes: AddressAttributes? = null
) {
  /**
   * The doctor's specialty, education and online-feature flags.
   */
  data class Resource(
    var specialization: String? = null,
    var education_ary: ArrayList<String>? = null,
    var is_doctor_online_feature: Boolean? = null,
    var is_doctor_online: Boolean? = null
  )
}
