/*
 * One page of dashboard activities; callGetDashboardNotificationList asks for pages by number.
 */
package com.soldarel.connect.model.dashboardNotifications

data class DashboardNotificationResponse(var activities: ArrayList<ActivitiesDashboard>? = null)
