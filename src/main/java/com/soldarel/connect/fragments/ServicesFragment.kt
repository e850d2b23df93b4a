package com.soldarel.connect.fragments

import com.soldarel.connect.R

class ServicesFragment : TitledFragment(R.string.title_services)
