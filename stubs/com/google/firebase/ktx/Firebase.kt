// Stand-in for Firebase's Kotlin entry point: the object that the analytics extension hangs on.
package com.google.firebase.ktx

object Firebase
