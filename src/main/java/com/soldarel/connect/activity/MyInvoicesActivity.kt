package com.soldarel.connect.activity

import android.app.Activity
import com.soldarel.connect.R

class MyInvoicesActivity : SimpleActivity(R.string.title_my_invoices) {
  companion object {
    fun getIntent(activity: Activity) =
      screenIntent(activity, MyInvoicesActivity::class.java)
  }
}
