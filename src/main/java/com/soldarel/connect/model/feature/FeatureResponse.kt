/*
 * The getFeaturesList answer, with the feature flags under data.
 */
package com.soldarel.connect.model.feature

data class FeatureResponse(var data: FeatureData? = null)
