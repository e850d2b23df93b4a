/*
 * A SimpleActivity titled title_my_activities; getIntent builds its intent through screenIntent
 * with no info text.
 */
package com.soldarel.connect.activity

import android.app.Activity
import com.soldarel.connect.R

class MyActivitiesActivity : SimpleActivity(R.string.title_my_activities) {
  companion object {
    fun getIntent(activity: Activity) =
      screenIntent(activity, MyActivitiesActivity::class.java)
  }
}
