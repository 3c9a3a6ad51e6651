/*
 * Stand-in for Firebase's core, which no registry here serves: the app only initializes it before
 * it uses the Firestore stand-in, which needs no settings.
 */
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor() {

    companion object {
        private val app = FirebaseApp()

        fun initializeApp(context: Context?) = app
    }
}
