/*
 * A SimpleActivity titled title_server_url that shows any info text its intent carries.
 */
package com.soldarel.connect.activity

import com.soldarel.connect.R

class BaseUrlActivity : SimpleActivity(R.string.title_server_url)
