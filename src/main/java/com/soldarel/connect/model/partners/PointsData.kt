/*
 * The getUserPoints answer; points read 0 when absent.
 */
package com.soldarel.connect.model.partners

data class PointsData(var data: Points? = null) {
  data class Points(var points: Float = 0f)
}
