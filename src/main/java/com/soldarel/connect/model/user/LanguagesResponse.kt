package com.soldarel.connect.model.user

/** Language display name to language code. */
data class LanguagesResponse(var available_languages: Map<String, String>? = null)
