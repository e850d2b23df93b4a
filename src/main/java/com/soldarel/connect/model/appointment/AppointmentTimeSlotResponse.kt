/*
 * Slots for one doctor, clinic and date, along with the clinic; online slots come split into
 * morning and evening sessions.
 */
package com.soldarel.connect.model.appointment

data class AppointmentTimeSlotResponse(
  var clinic: GetClinicListResponse? = null,
  var appointment_slots: Slots? = null,
  var online_appointment_slots: OnlineSlots? = null
) {
  data class Slots(var slots: ArrayList<Slot>? = null)
  data class OnlineSlots(var morning_slot: Slots? = null, var evening_slot: Slots? = null)
}
