/*
 * A clinic's purpose-of-visit names; when the key is absent, the list stays empty.
 */
package com.soldarel.connect.model.appointment

data class POVResponse(var purpose_of_visits: List<String> = listOf())
