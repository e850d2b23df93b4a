/*
 * A postal address, shared by ChildDoctor, ClinicDoctor and the dashboard's Clinic.
 */
package com.soldarel.connect.model.dashboard

data class AddressAttributes(
  var address: String? = null,
  var address_line2: String? = null,
  var area: String? = null,
  var city: String? = null,
  var postal_code: String? = null
)
