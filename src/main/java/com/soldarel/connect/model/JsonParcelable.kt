package com.soldarel.connect.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A model that crosses intents and bundles as its Gson JSON, under the same field names. */
abstract class JsonParcelable : Parcelable {
  override fun describeContents() = 0
  override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))
}

class JsonCreator<T : Any>(private val type: Class<T>) : Parcelable.Creator<T> {
  override fun createFromParcel(source: Parcel): T = Gson().fromJson(source.readString(), type)

  @Suppress("UNCHECKED_CAST")
  override fun newArray(size: Int) = java.lang.reflect.Array.newInstance(type, size) as Array<T?>
}
