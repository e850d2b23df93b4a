/*
 * A handout list under result, for both the pre-login and the trending handout calls.
 */
package com.soldarel.connect.model.handouts

data class HandoutsResponse(var result: ArrayList<HandoutData>? = null)
