/*
 * Each subclass fixes its toolbar title through the string resource given to the constructor.
 * Callers build the intent with screenIntent, whose optional text is the one extra that onCreate
 * writes into textViewInfo.
 */
package com.soldarel.connect.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.annotation.StringRes
import com.soldarel.connect.R
import com.soldarel.connect.base.BaseActivity

/** The plainest screen: the shared toolbar with the screen's title, and the text its caller hands in. */
open class SimpleActivity(@StringRes private val title: Int) : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_simple)
    setUpActivityToolBar(getString(title))
    findViewById<TextView>(R.id.textViewInfo).text = intent.getStringExtra(ARG_TEXT)
  }

  companion object {
    private const val ARG_TEXT = "ARG_TEXT"

    /**
     * A null text is still put as an extra and is read back as null, so the info view stays empty.
     */
    fun screenIntent(activity: Activity?, screen: Class<out Activity>, text: String? = null): Intent =
      Intent(activity, screen).putExtra(ARG_TEXT, text)

    /**
     * Drops null names and joins the rest with newlines; for example, [A, null, B] gives A and B
     * on two lines. An empty or all-null list gives no text.
     */
    fun names(list: List<String?>) = list.filterNotNull().joinToString("\n")
  }
}
