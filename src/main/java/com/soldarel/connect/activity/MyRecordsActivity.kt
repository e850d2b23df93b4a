/*
 * A SimpleActivity titled title_my_records, built through screenIntent with no info text.
 */
package com.soldarel.connect.activity

import android.app.Activity
import com.soldarel.connect.R

class MyRecordsActivity : SimpleActivity(R.string.title_my_records) {
  companion object {
    fun getIntent(activity: Activity) =
      screenIntent(activity, MyRecordsActivity::class.java)
  }
}
