// Stand-in for Razorpay Checkout's result callback, which is not served here: the activity that opens
// a checkout implements it.
package com.razorpay

interface PaymentResultWithDataListener {
  fun onPaymentSuccess(razorpayPaymentId: String?, paymentData: PaymentData?)
  fun onPaymentError(code: Int, response: String?, paymentData: PaymentData?)
}
