/*
 * A SimpleActivity titled order_lab_tests. getIntent shows the child's name as the info text; the
 * doctor is not written to the intent.
 */
package com.soldarel.connect.activity.test

import android.app.Activity
import com.soldarel.connect.R
import com.soldarel.connect.activity.SimpleActivity
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.dashboard.Children

class OrderLabTestActivity : SimpleActivity(R.string.order_lab_tests) {
  companion object {
    fun getIntent(activity: Activity, child: Children, doctor: ChildDoctor) =
      screenIntent(activity, OrderLabTestActivity::class.java, child.name)
  }
}
