package com.soldarel.connect.util.extension

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.IOException

/** Reads a file from the assets as text, or null when it is missing. */
fun Context.getJsonFile(path: String): String? =
  try {
    assets.open(path).bufferedReader().use { it.readText() }
  } catch (e: IOException) {
    null
  }

fun <K, V> Map<K, V>.getKeyByValue(value: V): K? = entries.firstOrNull { it.value == value }?.key

/** Opens the link in a browser; an empty link does nothing. */
fun Context.openLinkInBrowser(url: String?) {
  if (url.isNullOrBlank()) return
  val link = if (url.startsWith("http://") || url.startsWith("https://")) url else "https://$url"
  try {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
  } catch (e: ActivityNotFoundException) {
    e.printStackTrace()
  }
}
