/*
 * A doctor working at a clinic, found in a clinic's other_doctors and in a service's doctors. It
 * is Parcelable through its JSON via the CREATOR below.
 */
package com.soldarel.connect.model.appointment

import com.soldarel.connect.model.JsonCreator
import com.soldarel.connect.model.JsonParcelable

/** A doctor working at a clinic; resource carries the doctor's id. */
data class OtherDoctor(
  var is_active: Boolean? = null,
  var name: String? = null,
  var gender: String? = null,
  var profile_image: String? = null,
  var resource: Resource? = null
) : JsonParcelable() {
  /**
   * Travels inside the parent's JSON, so it needs no Parcelable support of its own.
   */
  data class Resource(
    var id: String? = null,
    var specialization: String? = null,
    var qualifications: ArrayList<String>? = null
  )

  companion object {
    @JvmField val CREATOR = JsonCreator(OtherDoctor::class.java)
  }
}
