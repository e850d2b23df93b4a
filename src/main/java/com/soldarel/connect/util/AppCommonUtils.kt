package com.soldarel.connect.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

object AppCommonUtils {
  fun logNonFatalException(exception: Exception, where: String) {
    FirebaseCrashlytics.getInstance().log(where)
    FirebaseCrashlytics.getInstance().recordException(exception)
    Timber.e(exception, where)
  }

  /** Opens a chat with the number (country code first, digits only) in WhatsApp or its web page. */
  fun openWhatsAppChat(activity: Activity, phone: String) {
    try {
      activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$phone")))
    } catch (e: ActivityNotFoundException) {
      AppAndroidUtils.showLongToastMessage(e.message.orEmpty())
    }
  }
}
