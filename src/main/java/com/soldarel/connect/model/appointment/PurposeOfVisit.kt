/*
 * A clinic's custom purpose of visit; all three fields, selected included, survive parceling
 * because everything goes through JSON.
 */
package com.soldarel.connect.model.appointment

import com.soldarel.connect.model.JsonCreator
import com.soldarel.connect.model.JsonParcelable

data class PurposeOfVisit(
  var id: Int = 0,
  var name: String = "",
  var selected: Boolean = false
) : JsonParcelable() {
  companion object {
    @JvmField val CREATOR = JsonCreator(PurposeOfVisit::class.java)
  }
}
