package com.soldarel.connect.network

import com.google.gson.Gson
import com.soldarel.connect.model.CommonResponse
import retrofit2.Response

object ErrorUtils {
  /** The server's error body, {"message": ...}; a body that is not that JSON gives no message. */
  fun parseError(response: Response<*>): CommonResponse =
    try {
      Gson().fromJson(response.errorBody()?.charStream(), CommonResponse::class.java) ?: CommonResponse()
    } catch (e: Exception) {
      CommonResponse()
    }
}
