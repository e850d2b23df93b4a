/*
 * A SimpleActivity titled title_departments; getIntent builds its intent through screenIntent with
 * no info text.
 */
package com.soldarel.connect.activity

import android.app.Activity
import com.soldarel.connect.R

class DepartmentsActivity : SimpleActivity(R.string.title_departments) {
  companion object {
    fun getIntent(activity: Activity?) =
      screenIntent(activity, DepartmentsActivity::class.java)
  }
}
