/*
 * Acts as the process-wide holder: on start it stores the application context and, for a signed-in
 * user, copies the stored API key and auth token into companion fields that other code reads.
 */
package com.soldarel.connect.base

import android.app.Application
import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.soldarel.connect.util.SharedPreferenceManager

class App : Application() {

  override fun onCreate() {
    super.onCreate()
    appContext = applicationContext
    // A signed-in user keeps the keys the server issued at sign-in.
    if (SharedPreferenceManager.getUserLoginFlag(this)) {
      val user = SharedPreferenceManager.getUserInfo(this)
      apiKey = user.api_key
      authToken = user.auth_token
    }
  }

  companion object {
    var apiKey: String? = null
    var authToken: String? = null
    /**
     * Set first in onCreate; reading it before Application.onCreate runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context
    var remoteConfig: FirebaseRemoteConfig? = null
  }
}
