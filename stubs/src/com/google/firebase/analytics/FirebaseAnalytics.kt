// Stand-in for Firebase's FirebaseAnalytics (com.google.firebase:firebase-analytics). The app only
// obtains the instance and calls nothing on it, so the class has no members.
package com.google.firebase.analytics

class FirebaseAnalytics private constructor() {
    internal companion object {
        val shared = FirebaseAnalytics()
    }
}
