/*
 * A SimpleActivity titled title_my_account, built through screenIntent with no info text.
 */
package com.soldarel.connect.activity

import android.app.Activity
import com.soldarel.connect.R

class MyAccountActivity : SimpleActivity(R.string.title_my_account) {
  companion object {
    fun getIntent(activity: Activity) =
      screenIntent(activity, MyAccountActivity::class.java)
  }
}
