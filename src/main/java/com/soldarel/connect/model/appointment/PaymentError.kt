package com.soldarel.connect.model.appointment

/** The checkout's error description: {"error": {"reason": ...}}. */
data class PaymentError(var error: Error? = null) {
  data class Error(var reason: String? = null)
}
