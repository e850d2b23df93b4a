/*
 * The body for updateAppointmentPaymentStatus, carrying the checkout's payment.
 */
package com.soldarel.connect.model.appointment

data class PaymentRequest(var payment: Payment? = null)
