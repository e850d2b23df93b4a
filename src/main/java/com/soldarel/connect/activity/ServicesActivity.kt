/*
 * A SimpleActivity titled title_services, built through screenIntent with no info text.
 */
package com.soldarel.connect.activity

import android.app.Activity
import com.soldarel.connect.R

class ServicesActivity : SimpleActivity(R.string.title_services) {
  companion object {
    fun getIntent(activity: Activity?) =
      screenIntent(activity, ServicesActivity::class.java)
  }
}
