/*
 * Partner search filter: an optional location or pincode, and a required type.
 */
package com.soldarel.connect.model.partners

data class PartnerFilter(val location: UserLocation?, val pincode: String?, val type: String)
