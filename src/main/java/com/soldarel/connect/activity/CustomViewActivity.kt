/*
 * Loads a URL taken from the intent into a WebView with JavaScript on, under a toolbar titled from
 * the intent. Subclasses reuse this by passing their own class to webIntent. webIntent writes the
 * same two extras that onCreate reads, so every subclass gets this onCreate unchanged.
 */
package com.soldarel.connect.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.soldarel.connect.R
import com.soldarel.connect.base.BaseActivity

/** A web page (or a file's address) handed in, shown under the shared toolbar with its title. */
open class CustomViewActivity : BaseActivity() {

  @SuppressLint("SetJavaScriptEnabled")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_web_view)
    setUpActivityToolBar(intent.getStringExtra(ARG_TITLE) ?: "")
    val webView = findViewById<WebView>(R.id.webView)
    webView.settings.javaScriptEnabled = true
    // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to an
    // outside browser.
    webView.webViewClient = WebViewClient()
    // A missing URL extra becomes an empty string, and that string is loaded as it is.
    webView.loadUrl(intent.getStringExtra(ARG_URL) ?: "")
  }

  companion object {
    private const val ARG_URL = "ARG_URL"
    private const val ARG_TITLE = "ARG_TITLE"

    fun getIntent(activity: Activity?, url: String, title: String, type: String = "") =
      webIntent(activity, CustomViewActivity::class.java, url, title)

    /**
     * The screen class given here reads ARG_URL and ARG_TITLE in this onCreate only if it extends
     * CustomViewActivity.
     */
    fun webIntent(activity: Activity?, screen: Class<out Activity>, url: String, title: String): Intent =
      Intent(activity, screen).putExtra(ARG_URL, url).putExtra(ARG_TITLE, title)
  }
}
