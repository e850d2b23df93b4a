// Stand-in for the image picker library, which is not served here: start() opens the system picker
// for images, and getImages() copies what was picked to cache files and hands them back.
package com.soldarel.connect.imagepicker.ui.imagepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import android.widget.Toast
import com.soldarel.connect.imagepicker.model.Config
import com.soldarel.connect.imagepicker.model.Image
import java.io.File

class ImagePicker private constructor(private val activity: Activity) {
  private val config = Config()

  // The system picker draws its own screen: folders, titles, the number indicator and the
  // camera's save folder are its own.
  fun setFolderMode(folderMode: Boolean) = this
  fun setFolderTitle(title: String) = this
  fun setRootDirectoryName(name: String) = this
  fun setDirectoryName(name: String) = this
  fun setShowNumberIndicator(show: Boolean) = this

  fun setMultipleMode(multiple: Boolean) = apply { config.isMultipleMode = multiple }
  fun setMaxSize(maxSize: Int) = apply { config.maxSize = maxSize }
  fun setLimitMessage(message: String) = apply { config.limitMessage = message }
  fun setRequestCode(requestCode: Int) = apply { config.requestCode = requestCode }

  fun start() {
    last = config
    val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
      .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.isMultipleMode && config.maxSize > 1)
    activity.startActivityForResult(intent, config.requestCode)
  }

  companion object {
    private var last = Config()

    fun with(activity: Activity) = ImagePicker(activity)

    fun getImages(data: Intent?): ArrayList<Image>? {
      // The running application's context: there even if the process restarted while the picker was open.
      val ctx = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
      val clip = data?.clipData
      val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data?.data)
      if (uris.isEmpty()) return null
      if (uris.size > last.maxSize) Toast.makeText(ctx, last.limitMessage, Toast.LENGTH_SHORT).show()
      return uris.take(last.maxSize).mapTo(ArrayList()) { Image(copyToCache(ctx, it).path) }
    }

    private fun copyToCache(ctx: Context, uri: Uri): File {
      val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(ctx.contentResolver.getType(uri)) ?: "jpg"
      val file = File.createTempFile("picked", ".$ext", ctx.cacheDir)
      ctx.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
      return file
    }
  }
}
