/*
 * A SimpleActivity titled title_message that shows any info text its intent carries.
 */
package com.soldarel.connect.activity

import com.soldarel.connect.R

class CustomMessageActivity : SimpleActivity(R.string.title_message)
