/*
 * The answer to OTP and email sign-in; data falls back to an empty Data when absent.
 */
package com.soldarel.connect.model.user

data class SignInOtpResponse(var data: Data = Data())
