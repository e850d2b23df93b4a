/*
 * The body for createAppointmentBeforePayment; the answer returns the appointment and order ids.
 */
package com.soldarel.connect.model.appointment

data class TeleVideoAppointmentRequest(
  val amount: String,
  val appointment: TeleVideoAppointment,
  val payment: Payment
)
