/*
 * Initializes the default FirebaseApp from the injected ApplicationContext, which is cast to
 * Context and throws ClassCastException if it is not one.
 */
package com.velralia.app

import android.content.Context
import com.google.firebase.FirebaseApp
import com.velralia.core.ApplicationContext
import com.velralia.core.FirebaseAppInitializer

class FirebaseAppInitializerImpl(private val context: ApplicationContext) : FirebaseAppInitializer {
    override fun initialize() {
        FirebaseApp.initializeApp(context as Context)
    }
}
