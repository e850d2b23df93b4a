/*
 * Hands one value to its host; a picked doctor travels this way.
 */
package com.soldarel.connect.interfaces

interface SimpleCallbackListener<T> {
  fun setData(data: T)
}
