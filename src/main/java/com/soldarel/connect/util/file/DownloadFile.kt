package com.soldarel.connect.util.file

import android.app.Activity
import android.net.Uri
import com.soldarel.connect.util.AppAndroidUtils
import java.io.File
import java.net.URL

/** Downloads a URL into the app's cache on a worker thread and hands the file back on the main thread. */
class DownloadFile(private val activity: Activity, private val listener: IpdfDownloadListener) {

  interface IpdfDownloadListener {
    fun onPdfDownloadSuccess(file: File)
  }

  fun execute(url: String) {
    Thread {
      try {
        val name = Uri.parse(url).lastPathSegment?.takeIf { it.isNotBlank() } ?: "download.pdf"
        val file = File(activity.cacheDir, name)
        URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        activity.runOnUiThread { listener.onPdfDownloadSuccess(file) }
      } catch (e: Exception) {
        activity.runOnUiThread { AppAndroidUtils.showLongToastMessage(e.message ?: e.toString()) }
      }
    }.start()
  }
}
