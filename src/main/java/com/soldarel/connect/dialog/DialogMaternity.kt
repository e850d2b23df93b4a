/*
 * A TitleDialog titled with the maternity string; newInstance takes no arguments.
 */
package com.soldarel.connect.dialog

import com.soldarel.connect.R

class DialogMaternity : TitleDialog() {
  override val titleRes = R.string.maternity

  companion object {
    fun newInstance() = DialogMaternity()
  }
}
