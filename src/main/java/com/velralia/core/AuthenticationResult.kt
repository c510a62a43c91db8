/*
 * Outcome of an authentication attempt: a token, a failure cause, or cancellation.
 */
package com.velralia.core

sealed class AuthenticationResult {
    data class Success(val token: String) : AuthenticationResult()
    data class Failed(val throwable: Throwable) : AuthenticationResult()
    object Cancelled : AuthenticationResult()
}
