/*
 * A SimpleActivity titled title_patient_details. getIntent shows the child's name as the info
 * text, and doctor defaults to an empty ChildDoctor when a caller leaves it out.
 */
package com.soldarel.connect.activity

import android.app.Activity
import com.soldarel.connect.R
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.dashboard.Children

class PatientDetailsActivity : SimpleActivity(R.string.title_patient_details) {
  companion object {
    fun getIntent(activity: Activity?, from: Int, tab: Int, child: Children, doctor: ChildDoctor = ChildDoctor()) =
      screenIntent(activity, PatientDetailsActivity::class.java, child.name)
  }
}
