/*
 * Inflates the shared tile dialog layout, writes the subclass's title resource into it and wires
 * the close button to dismiss. A subclass supplies only titleRes.
 */
package com.soldarel.connect.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.soldarel.connect.R

/** A dashboard tile's dialog: its title and a close button. */
abstract class TitleDialog : DialogFragment() {
  /**
   * This is read in onCreateView through setText, so it must be a valid string resource id.
   */
  abstract val titleRes: Int

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.dialog_tile_info, container, false)
    view.findViewById<TextView>(R.id.textViewDialogTitle).setText(titleRes)
    view.findViewById<View>(R.id.buttonDialogClose).setOnClickListener { dismiss() }
    return view
  }
}
