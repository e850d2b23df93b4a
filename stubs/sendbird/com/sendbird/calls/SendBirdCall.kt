// Stand-in for SendBird Calls, which is not served here (no calling service): every request answers,
// on the main thread, as a service that cannot be reached.
package com.sendbird.calls

import android.os.Handler
import android.os.Looper
import com.sendbird.calls.handler.AuthenticateHandler
import com.sendbird.calls.handler.CompletionHandler
import com.sendbird.calls.handler.DialHandler

// Requests are never sent, so their params are not kept.
class AuthenticateParams(userId: String) {
  fun setAccessToken(accessToken: String?) = this
}

class DialParams(calleeId: String) {
  fun setVideoCall(videoCall: Boolean) = this
}

class User private constructor()

class DirectCall private constructor()

object SendBirdCall {
  private fun unreachable(answer: (SendBirdException) -> Unit) {
    Handler(Looper.getMainLooper()).post { answer(SendBirdException("Calling service not reachable")) }
  }

  fun authenticate(params: AuthenticateParams, handler: AuthenticateHandler?) {
    unreachable { handler?.onResult(null, it) }
  }

  fun registerPushToken(pushToken: String, unique: Boolean, handler: CompletionHandler?) {
    unreachable { handler?.onResult(it) }
  }

  fun dial(params: DialParams, handler: DialHandler?): DirectCall? {
    unreachable { handler?.onResult(null, it) }
    return null
  }
}
