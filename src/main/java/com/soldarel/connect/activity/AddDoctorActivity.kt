/*
 * A SimpleActivity titled add_doctor; getIntent builds its intent through screenIntent with no
 * info text.
 */
package com.soldarel.connect.activity

import android.app.Activity
import com.soldarel.connect.R

class AddDoctorActivity : SimpleActivity(R.string.add_doctor) {
  companion object {
    fun getIntent(activity: Activity?, childId: String) =
      screenIntent(activity, AddDoctorActivity::class.java)
  }
}
