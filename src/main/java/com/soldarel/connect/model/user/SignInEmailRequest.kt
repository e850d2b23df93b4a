/*
 * The body for postEmailLogin, with the email session under session.
 */
package com.soldarel.connect.model.user

data class SignInEmailRequest(val session: SessionEmail)
