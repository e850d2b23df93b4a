/*
 * A SimpleActivity titled title_my_prescriptions; getIntent builds its intent through screenIntent
 * with no info text.
 */
package com.soldarel.connect.activity

import android.app.Activity
import com.soldarel.connect.R

class MyPrescriptionsActivity : SimpleActivity(R.string.title_my_prescriptions) {
  companion object {
    fun getIntent(activity: Activity) =
      screenIntent(activity, MyPrescriptionsActivity::class.java)
  }
}
