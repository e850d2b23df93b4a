package com.soldarel.connect.fragments

import com.soldarel.connect.R

class InvoiceDetailFragment : TitledFragment(R.string.hint_invoice)
