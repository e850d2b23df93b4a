/*
 * One entry of the activities list that callGetDashboardNotificationList returns. The flat fields
 * name the card and its subject, while handout, appointment and content hold the extra detail a
 * card may carry; any of them may be null for a given entry. Content reuses the Children,
 * DoctorDashboard and AppointmentTimeslot models, and its name, gender, profile_image and
 * relationship fields let a child card carry a child's details without the nested child object.
 */
package com.soldarel.connect.model.dashboardNotifications

import com.soldarel.connect.model.dashboard.AddressAttributes
import com.soldarel.connect.model.dashboard.Children

/**
 * One dashboard notification. title picks the card ("Appointment Created", "Handout", ...);
 * resource_id is the notification's subject (the appointment, for appointment cards).
 */
data class ActivitiesDashboard(
  var title: String? = null,
  var resource_id: String? = null,
  var child_id: String? = null,
  var description: String? = null,
  var created_at: String? = null,
  var updated_at: String? = null,
  var assigned_doctors_count: Int? = null,
  var deleted_handout: Boolean? = null,
  var handout: Handout? = null,
  var appointment: Appointment? = null,
  var content: Content? = null
) {
  /**
   * The user's like and favourite marks on a handout card; null when they are not sent.
   */
  data class Handout(var mark_as_liked: Boolean? = null, var mark_as_favourite: Boolean? = null)

  /**
   * The appointment a card concerns. id is a Long that stays 0 when the key is absent. status,
   * purpose and the two link fields are kept as plain strings.
   */
  data class Appointment(
    var id: Long = 0,
    var start_time: String? = null,
    var status: String? = null,
    var purpose_of_visit: String? = null,
    var teleconsultation_payment_link: String? = null,
    var show_video_consultation_link: String? = null,
    var is_connected_lab: Boolean? = null
  )

  /** What the notification is about; child-added cards carry the child's fields directly. */
  data class Content(
    var child: Children? = null,
    var name: String? = null,
    var gender: String? = null,
    var profile_image: String? = null,
    var relationship: String? = null,
    var doctor: DoctorDashboard? = null,
    var appointment: AppointmentTimeslot? = null,
    var clinic: Clinic? = null,
    var banner: String? = null,
    var handout_type: String? = null,
    var slug: String? = null,
    var file: String? = null,
    var invoice_file: String? = null
  )

  /**
   * The clinic a card refers to, with its landline and address.
   */
  data class Clinic(
    var name: String? = null,
    var landline: String? = null,
    var address_attributes: AddressAttributes? = null
  )
}
