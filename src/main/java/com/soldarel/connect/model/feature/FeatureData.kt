/*
 * Flags for optional app features; a flag is null when the server omits it.
 */
package com.soldarel.connect.model.feature

data class FeatureData(var eCommerce: Boolean? = null, var is_point_enable: Boolean? = null)
