/*
 * Calls the Retrofit API built by RetrofitApiClient against a BackendStandIn and checks that the
 * api key and auth token stored in App are sent with each request. Requests fail with 401 before
 * sign-in and again after the token changes. Before each test the backend is started and both
 * values are cleared. ErrorUtils.parseError turns an error response into the server's message.
 */
package com.soldarel.connect.network

import com.soldarel.connect.base.App
import com.soldarel.connect.model.user.Data
import com.soldarel.connect.stub.backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
  private lateinit var backend: BackendStandIn
  /**
   * Built once per test instance, yet it picks up App.apiKey and App.authToken as they stand at
   * each call, as the token change below shows.
   */
  private val api = RetrofitApiClient.createService(ApiInterface::class.java)

  @Before
  fun startBackend() {
    backend = BackendStandIn.start()
    // Both are cleared because they live in App, outside the test instance, so a previous test's
    // sign-in would otherwise leak into this one.
    App.apiKey = null
    App.authToken = null
  }

  @After
  fun stopBackend() = backend.stop()

  private fun signIn(mobile: String): Data {
    assertTrue(api.callLogin(mobile, "hash").blockingFirst().isSuccessful)
    return api.callVerifyOtp(mobile, backend.otpFor(mobile)).blockingFirst().body()!!.data
  }

  @Test
  fun signedInUsersKeyAndTokenGoWithEveryCall() {
    assertEquals(401, api.callGetChildrenDetails("1").blockingFirst().code())
    val user = signIn("9876543210")
    App.apiKey = user.api_key
    App.authToken = user.auth_token
    val family = api.callGetChildrenDetails(user.resource_id!!).blockingFirst()
    assertEquals(200, family.code())
    assertEquals("Self", family.body()!!.data.children[0].relationship)
    // Replacing only the token is enough to make the next call fail with 401.
    App.authToken = "not-the-token"
    assertEquals(401, api.callGetChildrenDetails(user.resource_id!!).blockingFirst().code())
  }

  @Test
  fun parseErrorGivesTheServersMessage() {
    val answer = api.callLogin("5550000000", "hash").blockingFirst()
    assertEquals(401, answer.code())
    // parseError reads the message from the 401 response's error body.
    assertEquals("No account is registered with 5550000000", ErrorUtils.parseError(answer).message)
  }
}
