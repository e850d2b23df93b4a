/*
 * The signed-in user from OTP verification or email sign-in, including the api_key and auth_token
 * that the sign-in issues.
 */
package com.soldarel.connect.model.user

data class Data(
  var id: String? = null,
  var resource_id: String? = null,
  var name: String? = null,
  var email: String? = null,
  var mobile: String? = null,
  var gender: String? = null,
  var profile_image: String? = null,
  var api_key: String? = null,
  var auth_token: String? = null
)
