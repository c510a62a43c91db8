/*
 * The two modes of the login screen: signing in or signing up.
 */
package com.velralia.app.signup

enum class LoginScreenState {
    SIGN_IN,
    SIGN_UP
}
