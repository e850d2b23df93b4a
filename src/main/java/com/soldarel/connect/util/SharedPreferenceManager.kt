/*
 * Keeps the session in one private preferences file: the login flag, the signed-in user as Gson
 * JSON, the selected clinic and child, the pin code and the location. Getters fall back to
 * defaults when a key is missing. Writes use apply, so they reach memory at once and disk later.
 */
package com.soldarel.connect.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.soldarel.connect.base.App
import com.soldarel.connect.model.user.Data

object SharedPreferenceManager {
  private const val PREF_NAME = "user_preferences"
  private const val KEY_LOGIN = "user_login_flag"
  private const val KEY_USER = "user_info"
  private const val KEY_SENDBIRD = "sendbird_details_status"
  private const val KEY_CLINIC_APP_ID = "selected_clinic_app_id"
  private const val KEY_PERSONAL_CLINIC = "personal_clinic_id"
  private const val KEY_CHILD_NAME = "selected_child_name"
  private const val KEY_CHILD_ID = "selected_child_id"
  private const val KEY_PIN_CODE = "user_pin_code"
  private const val KEY_LATITUDE = "user_latitude"
  private const val KEY_LONGITUDE = "user_longitude"

  // Callers without a context of their own reach the application's.
  private fun prefs(context: Context? = null): SharedPreferences =
    (context ?: App.appContext).getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

  fun getUserLoginFlag(context: Context): Boolean = prefs(context).getBoolean(KEY_LOGIN, false)

  fun setUserLoginFlag(context: Context, flag: Boolean) = prefs(context).edit().putBoolean(KEY_LOGIN, flag).apply()

  /**
   * Once the key is removed, getUserLoginFlag returns its default, false.
   */
  fun clearUserLoginFlag(context: Context) = prefs(context).edit().remove(KEY_LOGIN).apply()

  /**
   * Serialises the whole user; getUserInfo reads it back with the same Gson mapping.
   */
  fun setUserInfo(context: Context, data: Data) = prefs(context).edit().putString(KEY_USER, Gson().toJson(data)).apply()

  /** The signed-in user, or a blank one when nobody is signed in. */
  fun getUserInfo(context: Context?): Data =
    prefs(context).getString(KEY_USER, null)?.let { Gson().fromJson(it, Data::class.java) } ?: Data()

  fun clearUserInfo(context: Context) = prefs(context).edit().remove(KEY_USER).apply()

  /**
   * Blank when nobody is signed in, because getUserInfo then returns a Data with no id.
   */
  fun getUserId(context: Context?): String = getUserInfo(context).id.orEmpty()

  /**
   * Uses the application context, as does every method here that takes no context.
   */
  fun setSendBirdDetailsStatus(status: Boolean) = prefs().edit().putBoolean(KEY_SENDBIRD, status).apply()

  fun setSelectedClinicAppId(context: Context, appId: String?) =
    prefs(context).edit().putString(KEY_CLINIC_APP_ID, appId).apply()

  fun setPersonalClinicId(context: Context, id: String) = prefs(context).edit().putString(KEY_PERSONAL_CLINIC, id).apply()

  fun getPersonalClinicId(context: Context): String = prefs(context).getString(KEY_PERSONAL_CLINIC, null).orEmpty()

  /**
   * Name and id go into one edit, so a single apply writes both.
   */
  fun setSelectedChildName(name: String, id: String) =
    prefs().edit().putString(KEY_CHILD_NAME, name).putString(KEY_CHILD_ID, id).apply()

  fun getUserPinCode(): String? = prefs().getString(KEY_PIN_CODE, null)

  fun saveUserPinCode(pinCode: String?) = prefs().edit().putString(KEY_PIN_CODE, pinCode).apply()

  /**
   * Stored as a string; a missing or unparsable value such as "12.9x" gives null.
   */
  fun getUserLatitude(): Double? = prefs().getString(KEY_LATITUDE, null)?.toDoubleOrNull()

  fun getUserLongitude(): Double? = prefs().getString(KEY_LONGITUDE, null)?.toDoubleOrNull()
}
