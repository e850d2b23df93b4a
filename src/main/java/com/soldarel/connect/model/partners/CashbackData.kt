/*
 * The getUserCashback answer; amount reads 0 when absent.
 */
package com.soldarel.connect.model.partners

data class CashbackData(var data: Cashback? = null) {
  data class Cashback(var amount: Float = 0f)
}
