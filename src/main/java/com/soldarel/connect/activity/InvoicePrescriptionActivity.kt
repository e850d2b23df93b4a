package com.soldarel.connect.activity

import android.app.Activity

/** An invoice or prescription file handed in, shown by its address. */
class InvoicePrescriptionActivity : CustomViewActivity() {
  companion object {
    fun getIntent(activity: Activity, file: String, title: String) =
      webIntent(activity, InvoicePrescriptionActivity::class.java, file, title)
  }
}
