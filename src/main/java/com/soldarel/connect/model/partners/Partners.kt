/*
 * A partner entry; it is inactive unless the server sends isActive true.
 */
package com.soldarel.connect.model.partners

data class Partners(var id: String? = null, var isActive: Boolean = false)
