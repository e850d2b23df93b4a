/*
 * The new slot for an existing appointment, sent wrapped in UpdateAppointmentRequest.
 */
package com.soldarel.connect.model.appointment

data class Editappointment(val start_time: String?, val end_time: String?, val schedule: String?)
