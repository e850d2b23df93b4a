/*
 * A TitleDialog titled with the cosmetic gynecology string, built without arguments.
 */
package com.soldarel.connect.dialog

import com.soldarel.connect.R

class DialogCosmeticGynecology : TitleDialog() {
  override val titleRes = R.string.cosmetic_gynecology

  companion object {
    fun newInstance() = DialogCosmeticGynecology()
  }
}
