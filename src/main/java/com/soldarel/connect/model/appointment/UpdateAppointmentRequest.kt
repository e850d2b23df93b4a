/*
 * The body for callUpdateAppointmentTimeslot, with the new slot under appointment.
 */
package com.soldarel.connect.model.appointment

data class UpdateAppointmentRequest(val appointment: Editappointment)
