package com.soldarel.connect.model.appointment

/** The appointment and payment order created before a prepaid booking is paid. */
data class TeleVideoAppointmentResponse(var appointment: Created? = null, var order: Order? = null) {
  data class Created(var id: Int = 0)
  data class Order(var id: String? = null)
}
