// Stand-in for Firebase's analytics Kotlin extensions (com.google.firebase:firebase-analytics-ktx):
// `Firebase.analytics`, the one shared FirebaseAnalytics.
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.shared
