/*
 * A SimpleActivity titled scan_qr_code that shows any info text its intent carries.
 */
package com.soldarel.connect.activity.scan

import com.soldarel.connect.R
import com.soldarel.connect.activity.SimpleActivity

class ScannedBarcodeActivity : SimpleActivity(R.string.scan_qr_code)
