/*
 * A phone sign-up user for callCreateAccount; here country_code is an Int.
 */
package com.soldarel.connect.model.user

data class User(
  val name: String,
  val mobile: String,
  val language: String,
  val profile_image: String,
  val email: String,
  val gender: String,
  val dob: String,
  val country_code: Int
)
