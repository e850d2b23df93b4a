package com.soldarel.connect.sendbird.utils

import android.content.Context
import com.sendbird.calls.AuthenticateParams
import com.sendbird.calls.SendBirdCall
import timber.log.Timber

object AuthenticationUtils {
  /** Signs the user in to the calling service and reports whether it accepted them. */
  fun authenticate(context: Context, userId: String, accessToken: String, callback: (Boolean) -> Unit) {
    SendBirdCall.authenticate(AuthenticateParams(userId).setAccessToken(accessToken)) { user, e ->
      if (e != null) Timber.e(e, "authenticate")
      callback(e == null && user != null)
    }
  }
}
