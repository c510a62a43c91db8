/*
 * Source-only marker annotation for login screen state values.
 */
package com.velralia.app

@Retention(AnnotationRetention.SOURCE)
internal annotation class LoginScreenState
