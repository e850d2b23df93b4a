/*
 * A country name paired with its dialing code.
 */
package com.soldarel.connect.model.login

data class CountryCode(var name: String? = null, var dialCode: String? = null)
