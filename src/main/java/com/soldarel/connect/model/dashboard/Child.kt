package com.soldarel.connect.model.dashboard

/** A patient to add (request); the account holder is added as relationship "Self". */
data class Child(
  val dob: String?,
  val gender: String?,
  val name: String?,
  val profile_image: String?,
  val relationship: String?,
  val mobile: String?,
  val fcm_token: String? = null,
  val species: String? = null,
  val breed: String? = null
)
