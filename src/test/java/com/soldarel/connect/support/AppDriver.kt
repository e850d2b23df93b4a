package com.soldarel.connect.support

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.soldarel.connect.base.App
import com.soldarel.connect.model.user.Data
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.stub.backend.BackendStandIn
import com.soldarel.connect.util.SharedPreferenceManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Drives the app as it joins its screens: runs the main looper, follows started activities. */
object AppDriver {
  /** Runs the main looper (and lets RxJava's io threads answer) until [done] holds. */
  fun waitUntil(timeoutMs: Long = 30000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
      check(System.currentTimeMillis() < end) { "timed out waiting" }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
      Thread.sleep(20)
    }
  }

  /** Signs the demo account in on the stand-in and stores it as the app does after a sign-in. */
  fun signIn(backend: BackendStandIn, mobile: String = "9876543210"): Data {
    val api = RetrofitApiClient.createService(ApiInterface::class.java)
    api.callLogin(mobile, "hash").blockingFirst()
    val user = api.callVerifyOtp(mobile, backend.otpFor(mobile)).blockingFirst().body()!!.data
    val app = RuntimeEnvironment.getApplication()
    SharedPreferenceManager.setUserLoginFlag(app, true)
    SharedPreferenceManager.setUserInfo(app, user)
    App.apiKey = user.api_key
    App.authToken = user.auth_token
    return user
  }

  @Suppress("UNCHECKED_CAST")
  fun launch(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
      .setup().get()

  /** Waits for the next activity the app starts, and starts it. */
  fun followNext(): Activity {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    var next: Intent? = null
    waitUntil { next = app.nextStartedActivity; next != null }
    return launch(next!!)
  }

  fun visibleTexts(activity: Activity): List<String> {
    val texts = mutableListOf<String>()
    fun walk(view: View) {
      if (!view.isShown) return
      if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
      if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(activity.window.decorView)
    return texts
  }

  /** Clicks the shown view whose text is [text] (buttons that only have an android:onClick). */
  fun click(activity: Activity, text: String) {
    fun find(view: View): View? = if (view is TextView && view.isShown && view.text.toString() == text) view
      else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    find(activity.window.decorView)!!.performClick()
  }

  fun screenshot(activity: Activity, name: String): File {
    val root = activity.window.decorView
    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    return File("target", name).apply { parentFile?.mkdirs(); outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
  }
}
