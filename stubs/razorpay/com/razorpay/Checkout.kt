// Stand-in for Razorpay Checkout, a billing service that is not served here: open() always answers
// unpaid (onPaymentError, the service cannot be reached). Only a test's own call to
// payLastOpenedForTest can make the last opened checkout answer paid.
package com.razorpay

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class Checkout {
  fun open(activity: Activity, options: JSONObject) {
    val listener = activity as PaymentResultWithDataListener
    val orderId = options.optString("order_id")
    val error = JSONObject().put("error", JSONObject()
      .put("code", "NETWORK_ERROR").put("description", "Payment service not reachable").put("reason", "NETWORK_ERROR"))
    val answer = Runnable { listener.onPaymentError(NETWORK_ERROR, error.toString(), PaymentData(null, orderId)) }
    last = Opened(listener, orderId, answer)
    lastAmountForTest = options.optDouble("amount")
    main.post(answer)
  }

  private class Opened(val listener: PaymentResultWithDataListener, val orderId: String, val unpaid: Runnable)

  companion object {
    private const val NETWORK_ERROR = 2
    private val main = Handler(Looper.getMainLooper())
    private var last: Opened? = null

    // For tests only: the amount (in currency subunits) the last opened checkout was asked to charge.
    var lastAmountForTest = 0.0
      private set

    // Nothing to preload: there is no checkout page here.
    fun preload(context: Context) {}

    // For tests only: the last opened checkout answers paid with this id (instead of unpaid, if that
    // answer has not been delivered yet).
    fun payLastOpenedForTest(paymentId: String) {
      val opened = last ?: return
      main.removeCallbacks(opened.unpaid)
      opened.listener.onPaymentSuccess(paymentId, PaymentData(paymentId, opened.orderId))
      last = null
    }
  }
}
