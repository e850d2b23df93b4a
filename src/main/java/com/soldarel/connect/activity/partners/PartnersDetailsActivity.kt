/*
 * A SimpleActivity titled title_partner_details; getIntent builds its intent through screenIntent
 * with no info text.
 */
package com.soldarel.connect.activity.partners

import android.app.Activity
import com.soldarel.connect.R
import com.soldarel.connect.activity.SimpleActivity

class PartnersDetailsActivity : SimpleActivity(R.string.title_partner_details) {
  companion object {
    fun getIntent(activity: Activity, partnerId: String?, type: String, request: String) =
      screenIntent(activity, PartnersDetailsActivity::class.java)
  }
}
