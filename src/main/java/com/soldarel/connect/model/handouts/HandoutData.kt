package com.soldarel.connect.model.handouts

/** A handout: file is its uploaded document, shareable_link its public page. */
data class HandoutData(
  var name: String? = null,
  var handout_type: String? = null,
  var file: String? = null,
  var shareable_link: String? = null
)
