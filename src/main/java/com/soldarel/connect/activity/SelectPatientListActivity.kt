package com.soldarel.connect.activity

import android.app.Activity
import com.soldarel.connect.R
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.dashboard.Children

class SelectPatientListActivity : SimpleActivity(R.string.title_select_patient) {
  companion object {
    fun getIntent(activity: Activity, children: ArrayList<Children>, type: String, doctor: ChildDoctor) =
      screenIntent(activity, SelectPatientListActivity::class.java)
  }
}
