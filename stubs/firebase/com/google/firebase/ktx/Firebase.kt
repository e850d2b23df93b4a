// Stand-in for Firebase's Kotlin entry point, which is not served here: the receiver of the ktx helpers.
package com.google.firebase.ktx

object Firebase
