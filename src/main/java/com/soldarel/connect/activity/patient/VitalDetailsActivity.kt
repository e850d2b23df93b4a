/*
 * A SimpleActivity titled title_vital_details; getIntent hands the child's name to screenIntent as
 * the info text.
 */
package com.soldarel.connect.activity.patient

import android.app.Activity
import com.soldarel.connect.R
import com.soldarel.connect.activity.SimpleActivity
import com.soldarel.connect.model.dashboard.Children

class VitalDetailsActivity : SimpleActivity(R.string.title_vital_details) {
  companion object {
    fun getIntent(activity: Activity, child: Children) =
      screenIntent(activity, VitalDetailsActivity::class.java, child.name)
  }
}
