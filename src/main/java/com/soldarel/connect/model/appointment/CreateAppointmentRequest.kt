/*
 * The booking body that is sent both to verify_slot and to create the appointment.
 */
package com.soldarel.connect.model.appointment

data class CreateAppointmentRequest(val appointment: Appointment, val amount: String? = null)
