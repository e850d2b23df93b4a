/*
 * Shows the medicine-order layout through view binding under a toolbar titled order_medicines.
 * getIntent builds an intent with no extras, and onCreate reads none.
 */
package com.soldarel.connect.activity.medicine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.soldarel.connect.R
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.databinding.ActivityOrderMedicinesBinding
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.dashboard.Children

class OrderMedicinesActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The binding is inflated only to set the content view; no reference to it is kept.
    setContentView(ActivityOrderMedicinesBinding.inflate(layoutInflater).root)
    setUpActivityToolBar(getString(R.string.order_medicines))
  }

  companion object {
    fun getIntent(activity: Activity, child: Children, doctor: ChildDoctor) =
      Intent(activity, OrderMedicinesActivity::class.java)
  }
}
