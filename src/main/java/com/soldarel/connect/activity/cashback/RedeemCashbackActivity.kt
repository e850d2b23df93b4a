/*
 * A SimpleActivity titled title_redeem_cashback. getIntent shows the child's name as the info
 * text; the doctor passed in is not written to the intent.
 */
package com.soldarel.connect.activity.cashback

import android.app.Activity
import com.soldarel.connect.R
import com.soldarel.connect.activity.SimpleActivity
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.dashboard.Children

class RedeemCashbackActivity : SimpleActivity(R.string.title_redeem_cashback) {
  companion object {
    fun getIntent(activity: Activity, child: Children, doctor: ChildDoctor) =
      screenIntent(activity, RedeemCashbackActivity::class.java, child.name)
  }
}
