package com.soldarel.connect.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.soldarel.connect.R

/** The plainest page: one centred text, the page's title unless a subclass says what it shows. */
open class TitledFragment(@StringRes private val title: Int) : Fragment() {

  open fun content(): String? = getString(title)

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
    (inflater.inflate(R.layout.fragment_simple, container, false) as TextView).apply { text = content() }
}
