package com.soldarel.connect.activity

import android.app.Activity

/** The payment link handed in, as a web page. */
class PayNowActivity : CustomViewActivity() {
  companion object {
    fun getIntent(activity: Activity, url: String, title: String) =
      webIntent(activity, PayNowActivity::class.java, url, title)
  }
}
