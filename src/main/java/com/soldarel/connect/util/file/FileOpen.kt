package com.soldarel.connect.util.file

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException

object FileOpen {
  @Throws(IOException::class)
  fun openFile(
    context: Context,
    url: File
  ) {
    // The authority must match a FileProvider declared in the manifest, and the file must lie
    // under its configured paths, or this throws IllegalArgumentException.
    val uri = FileProvider.getUriForFile(
      context,
      "com.soldarel.connect.tapthedoctor.fileprovider",
      url
    )
    val intent = Intent(Intent.ACTION_VIEW)
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
    // Check what kind of file you are trying to open, by comparing the url with extensions.
    // When the condition is matched, the correct intent (mime) type is set,
    // so Android knows what application to use to open the file
    when {
      // Each branch is a substring test on the whole path, checked top to bottom. The first match
      // wins, and a match anywhere in the path counts, not only at the end.
      url.toString().contains(".doc") -> {
        // Word document
        intent.setDataAndType(uri, "application/msword")
      }
      url.toString()
        .contains(".docx") -> {
        // Word document
        intent.setDataAndType(uri, "application/msword")
      }
      url.toString()
        .contains(".pdf") -> {
        // PDF file
        intent.setDataAndType(uri, "application/pdf")
      }
      url.toString()
        .contains(".ppt") -> {
        // Powerpoint file
        intent.setDataAndType(uri, "application/vnd.ms-powerpoint")
      }
      url.toString()
        .contains(".pptx") -> {
        // Powerpoint file
        intent.setDataAndType(uri, "application/vnd.ms-powerpoint")
      }
      url.toString()
        .contains(".xls") -> {
        // Excel file
        intent.setDataAndType(uri, "application/vnd.ms-excel")
      }
      url.toString()
        .contains(".xlsx") -> {
        // Excel file
        intent.setDataAndType(uri, "application/vnd.ms-excel")
      }
      url.toString()
        .contains(".zip") -> {
        // ZIP file
        intent.setDataAndType(uri, "application/zip")
      }
      url.toString()
        .contains(".rar") -> {
        // RAR file
        intent.setDataAndType(uri, "application/x-rar-compressed")
      }
      url.toString()
        .contains(".rtf") -> {
        // RTF file
        intent.setDataAndType(uri, "application/rtf")
      }
      url.toString()
        .contains(".wav") -> {
        // WAV audio file
        intent.setDataAndType(uri, "audio/x-wav")
      }
      url.toString()
        .contains(".mp3") -> {
        // MP3 audio file
        intent.setDataAndType(uri, "audio/mpeg")
      }
      url.toString()
        .contains(".gif") -> {
        // GIF file
        intent.setDataAndType(uri, "image/gif")
      }
      url.toString()
        .contains(".jpg") -> {
        // JPG file
        intent.setDataAndType(uri, "image/jpeg")
      }
      url.toString()
        .contains(".jpeg") -> {
        // JPEG file
        intent.setDataAndType(uri, "image/jpeg")
      }
      url.toString()
        .contains(".png") -> {
        // PNG file
        intent.setDataAndType(uri, "image/jpeg")
      }
      url.toString()
        .contains(".txt") -> {
        // Text file
        intent.setDataAndType(uri, "text/plain")
      }
      url.toString()
        .contains(".3gp") -> {
        // Video files
        intent.setDataAndType(uri, "video/*")
      }
      url.toString()
        .contains(".mpg") -> {
        // Video files
        intent.setDataAndType(uri, "video/*")
      }
      url.toString()
        .contains(".mpeg") -> {
        // Video files
        intent.setDataAndType(uri, "video/*")
      }
      url.toString()
        .contains(".mpe") -> {
        // Video files
        intent.setDataAndType(uri, "video/*")
      }
      url.toString()
        .contains(".mp4") -> {
        // Video files
        intent.setDataAndType(uri, "video/*")
      }
      url.toString()
        .contains(".avi") -> {
        // Video files
        intent.setDataAndType(uri, "video/*")
      }
      else -> {
        // Unknown extensions: Android will show all applications installed on the device
        // so you can choose which application to use
        intent.setDataAndType(uri, "*/*")
      }
    }
    // This assigns rather than adds, so it replaces the flags set above. The read grant lets the
    // chosen app open the content URI without its own file access.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
    // Throws ActivityNotFoundException when no installed app handles the chosen type.
    context.startActivity(intent)
  }
}
