/*
 * Sends the file at filePath as one upload request under a random UUID name that keeps the file's
 * extension, and reports back through OnAwsImageUploadListener. The progress dialog is shown
 * before the request and hidden first in both outcomes, and all callbacks arrive on the main
 * thread.
 */
package com.soldarel.connect.aws

import android.app.Activity
import com.soldarel.connect.R
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.ErrorUtils
import com.soldarel.connect.network.RetrofitApiClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File
import java.util.UUID

/** Uploads a picked photo to the server's file store and hands back the URL it is served at. */
class AWSFileUtils(
  private val activity: Activity,
  private val filePath: String,
  private val listener: OnAwsImageUploadListener
) {

  interface OnAwsImageUploadListener {
    fun showProgressDialog()
    fun hideProgressDialog()
    fun onSuccess(imgUrl: String)
    fun onError(errorMsg: String)
  }

  fun beginUpload() {
    val file = File(filePath)
    // For example, "photo.jpg" becomes the UUID plus ".jpg", and a file with no extension gets the
    // bare UUID.
    val name = UUID.randomUUID().toString() + file.extension.let { if (it.isEmpty()) "" else ".$it" }
    val body = RequestBody.create(MediaType.parse("image/*"), file)
    listener.showProgressDialog()
    RetrofitApiClient.createService(ApiInterface::class.java).uploadFile(name, body)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe({ response ->
        listener.hideProgressDialog()
        val url = response.body()?.string()?.trim()
        // Success needs both a 2xx status and a non-blank body, which is taken as the URL; a 2xx
        // with an empty body goes to onError.
        if (response.isSuccessful && !url.isNullOrEmpty()) listener.onSuccess(url)
        else listener.onError(ErrorUtils.parseError(response).message ?: activity.getString(R.string.error_upload_failed))
      }, { error ->
        listener.hideProgressDialog()
        // Network and I/O failures land here, with the stock upload-failed text when the throwable
        // has no message.
        listener.onError(error.message ?: activity.getString(R.string.error_upload_failed))
      })
  }
}
