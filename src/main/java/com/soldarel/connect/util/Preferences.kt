/*
 * Writes strings to the "app_preferences" file, which is separate from the file
 * SharedPreferenceManager reads.
 */
package com.soldarel.connect.util

import android.content.Context
import com.soldarel.connect.base.App

object Preferences {
  private const val PREF_NAME = "app_preferences"

  fun setValue(key: String, value: String?) {
    App.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply()
  }
}
