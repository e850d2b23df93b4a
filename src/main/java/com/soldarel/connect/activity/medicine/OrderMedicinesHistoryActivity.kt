/*
 * Shows the order-history layout through view binding under a toolbar titled title_my_orders.
 * getIntent builds an intent with no extras, and onCreate reads none.
 */
package com.soldarel.connect.activity.medicine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.soldarel.connect.R
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.databinding.ActivityOrderMedicinesHistoryBinding
import com.soldarel.connect.model.dashboard.Children

class OrderMedicinesHistoryActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The binding serves only to set the content view and is not kept.
    setContentView(ActivityOrderMedicinesHistoryBinding.inflate(layoutInflater).root)
    setUpActivityToolBar(getString(R.string.title_my_orders))
  }

  companion object {
    fun getIntent(activity: Activity, child: Children) = Intent(activity, OrderMedicinesHistoryActivity::class.java)
  }
}
