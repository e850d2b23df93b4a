// Stand-in for Firebase Crashlytics, which is not served here (no report server): it writes what the
// app reports to the device log.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
  fun log(message: String) { Log.i(TAG, message) }
  fun setUserId(id: String) { Log.i(TAG, "user id: $id") }
  fun setCustomKey(key: String, value: String) { Log.i(TAG, "$key: $value") }
  fun recordException(throwable: Throwable) { Log.w(TAG, "non-fatal", throwable) }

  companion object {
    private const val TAG = "Crashlytics"
    private val instance = FirebaseCrashlytics()
    fun getInstance() = instance
  }
}
