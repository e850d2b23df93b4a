package com.soldarel.connect.model.medicalHistory

import com.soldarel.connect.model.JsonCreator
import com.soldarel.connect.model.JsonParcelable

/** invoice_date is UTC; file is the invoice document's URL. */
data class Invoice(
  var id: String? = null,
  var invoice_date: String? = null,
  var file: String? = null
) : JsonParcelable() {
  companion object {
    @JvmField val CREATOR = JsonCreator(Invoice::class.java)
  }
}
