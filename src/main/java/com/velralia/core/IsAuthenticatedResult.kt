/*
 * Outcome of Authenticator.isAuthenticated: a token plus its login source, or none.
 */
package com.velralia.core

sealed class IsAuthenticatedResult {
    data class Authenticated(val token: String, val loginSource: AuthenticationLoginSource) : IsAuthenticatedResult()
    object NotAuthenticated : IsAuthenticatedResult()
}
