package com.soldarel.connect.model.dashboard

/** Species key to display name. */
data class SpeciesResponse(var species: Map<String, String>? = null)
