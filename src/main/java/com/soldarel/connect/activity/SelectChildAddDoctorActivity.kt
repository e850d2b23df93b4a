/*
 * A SimpleActivity titled select_member. getIntent lists the children's names one per line through
 * names, skipping any null name.
 */
package com.soldarel.connect.activity

import android.app.Activity
import com.soldarel.connect.R
import com.soldarel.connect.model.dashboard.Children

class SelectChildAddDoctorActivity : SimpleActivity(R.string.select_member) {
  companion object {
    fun getIntent(activity: Activity?, children: ArrayList<Children>) =
      screenIntent(activity, SelectChildAddDoctorActivity::class.java, names(children.map { it.name }))
  }
}
