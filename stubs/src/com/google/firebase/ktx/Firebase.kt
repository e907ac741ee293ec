// Stand-in for Firebase's Kotlin entry point `Firebase` (com.google.firebase:firebase-common-ktx):
// the receiver of the `Firebase.analytics` and `Firebase.remoteConfig` extension properties.
package com.google.firebase.ktx

object Firebase
