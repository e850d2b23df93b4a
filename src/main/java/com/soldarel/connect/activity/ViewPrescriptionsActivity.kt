package com.soldarel.connect.activity

import android.app.Activity
import com.soldarel.connect.R
import com.soldarel.connect.model.dashboard.Children

/**
 * A SimpleActivity titled view_prescriptions; getIntent builds its intent through screenIntent
 * with no info text.
 */
class ViewPrescriptionsActivity : SimpleActivity(R.string.view_prescriptions) {
  companion object {
    fun getIntent(activity: Activity, from: String?, tab: String?, children: ArrayList<Children>) =
      screenIntent(activity, ViewPrescriptionsActivity::class.java)
  }
}
