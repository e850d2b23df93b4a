package com.soldarel.connect.util.version

/** Orders dotted versions part by part as numbers: "2.4" < "2.34" < "2.35" < "10.0"; null is lowest. */
class VersionComprator : Comparator<String?> {
  override fun compare(first: String?, second: String?): Int {
    val a = first.orEmpty().split(".")
    val b = second.orEmpty().split(".")
    for (i in 0 until maxOf(a.size, b.size)) {
      val diff = (a.getOrNull(i)?.toIntOrNull() ?: 0).compareTo(b.getOrNull(i)?.toIntOrNull() ?: 0)
      if (diff != 0) return diff
    }
    return 0
  }
}
