/*
 * One element of the list that callGetClinicList answers with; AppointmentTimeSlotResponse nests
 * one as well. It is Parcelable through its Gson JSON, so its nested sessions, status, doctors and
 * purposes travel with it.
 */
package com.soldarel.connect.model.appointment

import com.soldarel.connect.model.JsonCreator
import com.soldarel.connect.model.JsonParcelable

/** A clinic where a doctor consults, with its sessions and today's status. */
data class GetClinicListResponse(
  var id: String? = null,
  var name: String? = null,
  var logo: String? = null,
  var landline: String? = null,
  var mobile: String? = null,
  var consultation_time: ConsultationTime? = null,
  var current_status: DoctorCurrentStatus? = null,
  var other_doctors: ArrayList<OtherDoctor>? = null,
  var clinic_working_day: ArrayList<ClinicWorkingDay>? = null,
  var custom_purpose_of_visits: ArrayList<PurposeOfVisit>? = null
) : JsonParcelable() {
  companion object {
    @JvmField val CREATOR = JsonCreator(GetClinicListResponse::class.java)
  }
}
