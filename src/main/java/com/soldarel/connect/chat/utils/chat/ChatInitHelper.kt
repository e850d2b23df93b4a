package com.soldarel.connect.chat.utils.chat

import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.dashboard.Children

object ChatInitHelper {
  /**
   * Hands back how many chat messages between the family and the doctor are unread. No chat
   * service is served to this build, so no message has arrived and the count is 0.
   */
  fun getPatientUnreadNotificationCount(children: List<Children>, doctor: ChildDoctor, callback: (Int) -> Unit) {
    callback(0)
  }
}
