/*
 * A SimpleActivity titled title_lab_tests; getIntent hands the child's name to screenIntent as the
 * info text.
 */
package com.soldarel.connect.activity.patient

import android.app.Activity
import com.soldarel.connect.R
import com.soldarel.connect.activity.SimpleActivity
import com.soldarel.connect.model.dashboard.Children

class LabTestsActivity : SimpleActivity(R.string.title_lab_tests) {
  companion object {
    fun getIntent(activity: Activity, child: Children) =
      screenIntent(activity, LabTestsActivity::class.java, child.name)
  }
}
