/*
 * The body for callCreateAccountEmail: the email user and the hashkey.
 */
package com.soldarel.connect.model.user

data class CreateAccountEmailRequest(val user: UserEmail, val hashkey: String)
