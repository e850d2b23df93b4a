/*
 * A SimpleActivity titled search_doctor. getIntent turns the doctors' names into one text through
 * names, one name per line, with nulls dropped; for example, names A, null and B show as A and B
 * on two lines.
 */
package com.soldarel.connect.activity

import android.app.Activity
import com.soldarel.connect.R
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.dashboard.Children

class SearchDoctorActivity : SimpleActivity(R.string.search_doctor) {
  companion object {
    fun getIntent(activity: Activity, from: String, doctors: ArrayList<ChildDoctor>, children: ArrayList<Children>) =
      screenIntent(activity, SearchDoctorActivity::class.java, names(doctors.map { it.doctor_name }))
  }
}
