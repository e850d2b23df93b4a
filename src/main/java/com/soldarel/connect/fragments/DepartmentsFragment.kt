/*
 * Shows only the departments title string as its page text.
 */
package com.soldarel.connect.fragments

import com.soldarel.connect.R

class DepartmentsFragment : TitledFragment(R.string.title_departments)
