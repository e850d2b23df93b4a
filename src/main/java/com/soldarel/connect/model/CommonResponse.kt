/*
 * A reply carrying only the server's message; ErrorUtils also reads error bodies into it.
 */
package com.soldarel.connect.model

data class CommonResponse(var message: String? = null)
