/*
 * A latitude and longitude pair used in a partner search filter.
 */
package com.soldarel.connect.model.partners

data class UserLocation(val lat: Double, val lng: Double)
