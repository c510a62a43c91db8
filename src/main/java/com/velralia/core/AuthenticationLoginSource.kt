/*
 * Names the sign-in provider carried by an authenticated result, with UNKNOWN as a fallback value.
 */
package com.velralia.core

enum class AuthenticationLoginSource {
    FIREBASE_EMAIL,
    FIREBASE_PHONE,
    HUAWEI,
    UNKNOWN
}
