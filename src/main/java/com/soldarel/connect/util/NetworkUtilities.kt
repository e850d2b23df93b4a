/*
 * Reports whether the active network is connected; with no active network, activeNetworkInfo is
 * null and comparing it with true gives false.
 */
package com.soldarel.connect.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtilities {
  @Suppress("DEPRECATION")
  fun isInternet(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected == true
  }
}
