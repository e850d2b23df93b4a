/*
 * Launches the app from its launcher intent with the backend running and expects the first waiting
 * screen to be login when nobody is signed in. It then prints that screen's visible texts and a
 * screenshot path.
 */
package com.soldarel.connect

import com.soldarel.connect.activity.authentication.LoginActivity
import com.soldarel.connect.stub.backend.BackendStandIn
import com.soldarel.connect.support.AppDriver
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The start (README): the app from its launcher intent, with the backend stand-in, to the first screen that waits. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
  /**
   * Started when the test instance is created and stopped after the test.
   */
  private val backend = BackendStandIn.start()

  @After
  fun stopBackend() = backend.stop()

  @Test
  fun launcherEndsOnLoginScreenWhenNobodyIsSignedIn() {
    val app = RuntimeEnvironment.getApplication()
    // The !! fails the test if the package declares no launcher activity.
    AppDriver.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    val screen = AppDriver.followNext()
    assertTrue(screen is LoginActivity)
    println("First screen: ${screen.javaClass.simpleName}")
    AppDriver.visibleTexts(screen).forEach { println("  $it") }
    println("Screenshot: " + AppDriver.screenshot(screen, "start-screen.png").absolutePath)
  }
}
