// Stand-in for Firebase Cloud Messaging, which is not served here (no push server): the token is
// made on the device, one per process run.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
  private val localToken = "local-" + UUID.randomUUID()

  val token: Task<String> get() = Tasks.forResult(localToken)

  companion object {
    private val instance = FirebaseMessaging()
    fun getInstance() = instance
  }
}
