/*
 * The family list, read from data.children; the defaults give empty objects when keys are absent.
 */
package com.soldarel.connect.model.dashboard

data class GetChildrenDetailsResponse(var data: ChildrenData = ChildrenData()) {
  data class ChildrenData(var children: ArrayList<Children> = arrayListOf())
}
