package com.soldarel.connect.adapters

import com.soldarel.connect.model.handouts.HandoutData

/** The dashboard's few handouts, drawn as in the full handout list. */
class HomeHandoutAdapter(list: ArrayList<HandoutData>, listener: OnHandoutClickListener) :
  DashboardHandoutAdapter(list, listener)
