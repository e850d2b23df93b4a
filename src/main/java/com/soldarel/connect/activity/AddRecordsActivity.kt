/*
 * A SimpleActivity titled upload_records; getIntent builds its intent through screenIntent with no
 * info text.
 */
package com.soldarel.connect.activity

import android.app.Activity
import com.soldarel.connect.R

class AddRecordsActivity : SimpleActivity(R.string.upload_records) {
  companion object {
    fun getIntent(activity: Activity, childId: String?) =
      screenIntent(activity, AddRecordsActivity::class.java)
  }
}
