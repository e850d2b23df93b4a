/*
 * A family member from callGetChildrenDetails. When the JSON lacks the key, the assigned-doctor
 * list stays an empty list instead of null.
 */
package com.soldarel.connect.model.dashboard

import com.soldarel.connect.model.JsonCreator
import com.soldarel.connect.model.JsonParcelable

/** A family member (patient). Children("Empty") is the add-patient placeholder tile. */
data class Children(
  var aadhaar_no: String? = null,
  var id: String? = null,
  var name: String? = null,
  var gender: String? = null,
  var profile_image: String? = null,
  var relationship: String? = null,
  var assigned_child_doctors: ArrayList<ChildDoctor> = arrayListOf()
) : JsonParcelable() {
  companion object {
    /**
     * Rebuilds a Children, with its assigned doctors included, from the parcel's JSON string.
     */
    @JvmField val CREATOR = JsonCreator(Children::class.java)
  }
}
