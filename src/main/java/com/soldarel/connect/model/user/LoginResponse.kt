package com.soldarel.connect.model.user

/** Answer to an OTP request (sign-in or new account): the server's message and the OTP it sent. */
data class LoginResponse(var message: String? = null, var otp: String? = null)
