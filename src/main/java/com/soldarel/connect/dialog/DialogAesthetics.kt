/*
 * A TitleDialog titled with the aesthetics string; newInstance takes no arguments.
 */
package com.soldarel.connect.dialog

import com.soldarel.connect.R

class DialogAesthetics : TitleDialog() {
  override val titleRes = R.string.aesthetics

  companion object {
    fun newInstance() = DialogAesthetics()
  }
}
