/*
 * A doctor assigned to one family member, listed in Children.assigned_child_doctors. It is
 * Parcelable through its JSON, and sortDoctorListAsPerGivenList orders lists of it by doctor_name.
 */
package com.soldarel.connect.model.dashboard

import com.soldarel.connect.model.JsonCreator
import com.soldarel.connect.model.JsonParcelable

data class ChildDoctor(
  var doctor_id: String? = null,
  var doctor_name: String? = null,
  var doctor_gender: String? = null,
  var doctor_profile_img: String? = null,
  var specialization: String? = null,
  var education_ary: ArrayList<String>? = null,
  var address_attributes: AddressAttributes? = null,
  var is_doctor_online_feature: Boolean? = null,
  var is_doctor_online: Boolean? = null
) : JsonParcelable() {
  companion object {
    /**
     * The static creator the platform calls to rebuild a ChildDoctor from its parceled JSON.
     */
    @JvmField val CREATOR = JsonCreator(ChildDoctor::class.java)
  }
}
