/*
 * The body for callCreateAccount: the phone user and the hashkey.
 */
package com.soldarel.connect.model.user

data class CreateAccountRequest(val user: User, val hashkey: String)
