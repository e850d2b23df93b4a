// Stand-in for the image picker's options, whose library is not served here: what the system picker
// can honour (multiple choice, the most images, the message past it, the request code).
package com.soldarel.connect.imagepicker.model

class Config {
  var isMultipleMode = false
  var maxSize = Int.MAX_VALUE
  var limitMessage: String? = null
  var requestCode = RC_PICK_IMAGES

  companion object {
    const val ROOT_DIR_DCIM = "DCIM"
    const val RC_PICK_IMAGES = 100
  }
}
