package com.soldarel.connect.fragments

import com.sendbird.calls.DialParams
import com.sendbird.calls.SendBirdCall
import com.soldarel.connect.model.dashboardNotifications.ActivitiesDashboard
import com.soldarel.connect.util.AppAndroidUtils

/**
 * Confirmation of "Consult now": dials the appointment's doctor through the calling service,
 * as a video call for call type 2 and a voice call for 1. A failure is told on the fragment.
 */
class StartCallListener(
  private val item: ActivitiesDashboard,
  private val fragment: HomeFragment,
  private val callType: Int
) : AppAndroidUtils.OnAlertDialogSelectListener {

  override fun onPositiveButtonClick() {
    val doctorId = item.content?.doctor?.id ?: ""
    SendBirdCall.dial(DialParams(doctorId).setVideoCall(callType == 2)) { _, e ->
      if (e != null && fragment.isAdded) fragment.showToast(e.message)
    }
  }
}
