/*
 * A SimpleActivity titled title_my_certificates; getIntent builds its intent through screenIntent
 * with no info text.
 */
package com.soldarel.connect.activity

import android.app.Activity
import com.soldarel.connect.R

class MyCertificatesActivity : SimpleActivity(R.string.title_my_certificates) {
  companion object {
    fun getIntent(activity: Activity) =
      screenIntent(activity, MyCertificatesActivity::class.java)
  }
}
