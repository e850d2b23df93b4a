// Stand-in for Razorpay Checkout's payment details, which are not served here.
package com.razorpay

class PaymentData(val paymentId: String?, val orderId: String?)
