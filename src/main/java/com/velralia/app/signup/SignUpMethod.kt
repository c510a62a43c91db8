/*
 * Sign-up methods that SignUpMethodView passes to its click listener.
 */
package com.velralia.app.signup

enum class SignUpMethod {
    EMAIL,
    PHONE,
    HUAWEI
}
