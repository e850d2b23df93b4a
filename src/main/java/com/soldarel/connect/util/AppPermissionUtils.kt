/*
 * Wraps the camera, modify-audio and record-audio permissions as one-element arrays, ready to pass
 * to a permission request, and checks each against the app's current grants through one shared
 * helper.
 */
package com.soldarel.connect.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object AppPermissionUtils {
  fun getCameraPermissions() = arrayOf(Manifest.permission.CAMERA)

  fun getModifyAudioPermissions() = arrayOf(Manifest.permission.MODIFY_AUDIO_SETTINGS)

  fun getRecordAudioPermissions() = arrayOf(Manifest.permission.RECORD_AUDIO)

  fun hasCameraPermission(context: Context) = granted(context, getCameraPermissions())

  fun hasModifyAudioPermission(context: Context) = granted(context, getModifyAudioPermissions())

  fun hasRecordAudioPermission(context: Context) = granted(context, getRecordAudioPermissions())

  /**
   * True only when every permission in the array is granted; with the one-element arrays above,
   * that is the single permission's state.
   */
  private fun granted(context: Context, permissions: Array<String>) =
    permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
}
