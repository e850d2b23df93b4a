/*
 * Computes a short hash for each signing certificate of this package from the package name and the
 * certificate string: SHA-256, the first 9 bytes, Base64 without padding or wrapping, cut to 11
 * characters.
 */
package com.soldarel.connect.util

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

/** The 11-character hashes that an SMS Retriever message must end with for this app to read it. */
class AppSignatureHelper(context: Context) : ContextWrapper(context) {

  @Suppress("DEPRECATION")
  val appSignatures: ArrayList<String>
    get() {
      val signatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
      // A null signature array gives an empty list instead of an exception.
      return signatures.orEmpty().mapTo(ArrayList()) { hash(packageName, it.toCharsString()) }
    }

  private fun hash(packageName: String, signature: String): String {
    val digest = MessageDigest.getInstance("SHA-256")
    digest.update("$packageName $signature".toByteArray(StandardCharsets.UTF_8))
    // 9 bytes are 72 bits, which Base64 writes as 12 characters; the substring keeps the first 11.
    val truncated = digest.digest().copyOfRange(0, 9)
    return Base64.encodeToString(truncated, Base64.NO_PADDING or Base64.NO_WRAP).substring(0, 11)
  }
}
