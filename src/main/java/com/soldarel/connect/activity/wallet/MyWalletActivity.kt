/*
 * A SimpleActivity titled title_my_wallet; getIntent builds its intent through screenIntent with
 * no info text.
 */
package com.soldarel.connect.activity.wallet

import android.app.Activity
import com.soldarel.connect.R
import com.soldarel.connect.activity.SimpleActivity

class MyWalletActivity : SimpleActivity(R.string.title_my_wallet) {
  companion object {
    fun getIntent(activity: Activity) =
      screenIntent(activity, MyWalletActivity::class.java)
  }
}
