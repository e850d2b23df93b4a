/*
 * A SimpleActivity titled my_family, built through screenIntent with no info text.
 */
package com.soldarel.connect.activity

import android.app.Activity
import com.soldarel.connect.R

class MyFamilyActivity : SimpleActivity(R.string.my_family) {
  companion object {
    fun getIntent(activity: Activity) =
      screenIntent(activity, MyFamilyActivity::class.java)
  }
}
