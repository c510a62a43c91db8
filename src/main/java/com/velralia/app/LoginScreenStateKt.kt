/*
 * Integer constants naming the sign-in and sign-up login screen states.
 */
@file:JvmName("LoginScreenStateKt")

package com.velralia.app

internal const val LOGIN_SCREEN_STATE_SIGNIN = 1

internal const val LOGIN_SCREEN_STATE_SIGNUP = 2
