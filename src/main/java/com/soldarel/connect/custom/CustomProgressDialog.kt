package com.soldarel.connect.custom

import android.app.Activity
import android.app.Dialog
import android.view.Window
import com.soldarel.connect.R

object CustomProgressDialog {
  /** Builds the modal spinner; the caller shows and dismisses it. */
  fun showProgressDialog(activity: Activity): Dialog =
    Dialog(activity).apply {
      requestWindowFeature(Window.FEATURE_NO_TITLE)
      setContentView(R.layout.dialog_progress)
      window?.setBackgroundDrawableResource(android.R.color.transparent)
      setCancelable(false)
    }
}
