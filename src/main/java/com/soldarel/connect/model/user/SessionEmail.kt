package com.soldarel.connect.model.user

/** The email goes in first and is sent (and read back) as login. */
class SessionEmail(email: String?, val device_id: String?, val fcm_token: String?, val idToken: String?) {
  val login: String = email ?: ""
}
