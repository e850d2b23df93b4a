package com.soldarel.connect.fragments

import com.soldarel.connect.R

class ActivitiesFragment : TitledFragment(R.string.title_activities)
