/*
 * HomeFragment implements these card actions, and ActivitiesFragment delegates to it while
 * overriding only cancel. Most callbacks receive just the card. Chat also receives the position,
 * and handout delete, like and favourite receive a position and card pair, with the toggles also
 * getting the new checked state.
 */
package com.soldarel.connect.interfaces

import com.soldarel.connect.model.dashboardNotifications.ActivitiesDashboard

/** Actions on the dashboard's activity cards; a Pair carries the card's position with it. */
interface OnDashboardNotificationItemClickListener {
  fun onAddDoctorButtonClick(item: ActivitiesDashboard)
  fun onBookAnAppointmentButtonClick(item: ActivitiesDashboard)
  fun onEditAppointmentButtonClick(item: ActivitiesDashboard)
  fun onCancelAppointmentButtonClick(item: ActivitiesDashboard)
  fun onConsultNowButtonClick(item: ActivitiesDashboard)
  fun onPayNowButtonClick(item: ActivitiesDashboard)
  fun onChatNowButtonClick(item: ActivitiesDashboard, position: Int)
  fun onViewPrescriptionClick(item: ActivitiesDashboard)
  fun onViewInvoiceClick(item: ActivitiesDashboard)
  fun onDeleteHandoutCard(item: Pair<Int, ActivitiesDashboard>)
  fun onClickOfLikeButton(isChecked: Boolean, item: Pair<Int, ActivitiesDashboard>)
  fun onClickOfFavouriteButton(isChecked: Boolean, item: Pair<Int, ActivitiesDashboard>)
  fun onHandoutItemClick(item: ActivitiesDashboard)
}
