/*
 * Single-method contract for setting up Firebase for the application.
 */
package com.velralia.core

interface FirebaseAppInitializer {
    fun initialize()
}
