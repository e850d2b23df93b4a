/*
 * A SimpleActivity titled pay_bill; getIntent builds its intent through screenIntent with no info
 * text.
 */
package com.soldarel.connect.activity.partners

import android.app.Activity
import com.soldarel.connect.R
import com.soldarel.connect.activity.SimpleActivity

class PayBillActivity : SimpleActivity(R.string.pay_bill) {
  companion object {
    fun getIntent(activity: Activity) =
      screenIntent(activity, PayBillActivity::class.java)
  }
}
