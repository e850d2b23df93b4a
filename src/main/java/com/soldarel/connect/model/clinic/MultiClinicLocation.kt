/*
 * One clinic location entry; all fields are non-null, and it is active by default.
 */
package com.soldarel.connect.model.clinic

data class MultiClinicLocation(
  var name: String = "",
  var location: String = "",
  var appId: String = "",
  var time: String = "",
  var contact: String = "",
  var isActive: Boolean = true
)
