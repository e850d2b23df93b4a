/*
 * A SimpleActivity titled title_settings, built through screenIntent with no info text.
 */
package com.soldarel.connect.activity

import android.app.Activity
import com.soldarel.connect.R

class SettingsActivity : SimpleActivity(R.string.title_settings) {
  companion object {
    fun getIntent(activity: Activity) =
      screenIntent(activity, SettingsActivity::class.java)
  }
}
