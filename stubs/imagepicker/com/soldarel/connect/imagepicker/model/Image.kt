// Stand-in for the image picker's picked image, whose library is not served here: a file on the device.
package com.soldarel.connect.imagepicker.model

class Image(val path: String)
