// Stand-in for Firebase Remote Config, which is not served here (no Firebase server): values come
// from the defaults XML only, and fetchAndActivate answers without new values.
package com.google.firebase.remoteconfig

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfigSettings {
  class Builder {
    var minimumFetchIntervalInSeconds = 43200L
    fun build() = FirebaseRemoteConfigSettings()
  }
}

class FirebaseRemoteConfig private constructor() {
  private val values = HashMap<String, String>()

  // No server here, so the fetch interval paces nothing.
  fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = Tasks.forResult(null)

  // Reads <entry><key/><value/></entry> pairs from res/xml; the context is the running application's.
  fun setDefaultsAsync(resourceId: Int): Task<Void> {
    val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
    val parser = app.resources.getXml(resourceId)
    var tag: String? = null
    var key: String? = null
    while (parser.next() != XmlPullParser.END_DOCUMENT) {
      when (parser.eventType) {
        XmlPullParser.START_TAG -> tag = parser.name
        XmlPullParser.END_TAG -> tag = null
        XmlPullParser.TEXT -> when (tag) {
          "key" -> key = parser.text.trim()
          "value" -> key?.let { values[it] = parser.text.trim() }
        }
      }
    }
    parser.close()
    return Tasks.forResult(null)
  }

  // Nothing new to activate: answers false, as Firebase does when no fetched values differ.
  fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

  fun getLong(key: String): Long = values[key]?.toLongOrNull() ?: 0L

  companion object {
    private val instance = FirebaseRemoteConfig()
    fun getInstance() = instance
  }
}
