/*
 * The latest app version as the server reports it, from getForceUpdate.
 */
package com.soldarel.connect.model

data class VersionResponse(var version: String? = null)
