/*
 * Prepaid consultation purchase: the amount, appointment and payment, plus app, clinic and
 * optional partner ids.
 */
package com.soldarel.connect.model.appointment

data class ParentBuyConsultationRequest(
  val amount: String,
  val appointment: TeleVideoAppointment,
  val payment: Payment,
  val app_id: String,
  val clinic_id: String,
  val partner_id: String?,
  val is_consultation: Boolean
)
