package com.soldarel.connect.chat.utils

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

/** Shows the message (with the error's own message, if any) and an action that stays until tapped. */
fun showSnackbar(
  view: View, @StringRes message: Int, e: Exception?, @StringRes actionLabel: Int,
  listener: View.OnClickListener?
) {
  val text = view.context.getString(message) + (e?.message?.let { ": $it" } ?: "")
  val duration = if (listener != null) Snackbar.LENGTH_INDEFINITE else Snackbar.LENGTH_LONG
  Snackbar.make(view, text, duration).setAction(actionLabel, listener).show()
}
