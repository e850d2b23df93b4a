package com.soldarel.connect.model.appointment

/** id is the payment id the checkout returns; order_id the order created before payment. */
data class Payment(var amount: String? = null, var order_id: String? = null, var id: String? = null)
