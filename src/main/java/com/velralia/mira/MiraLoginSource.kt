/*
 * Login method names sent as the source of the login events.
 */
package com.velralia.mira

enum class MiraLoginSource(val value: String) {
    FACEBOOK("facebook"), EMAIL("email"), PHONE("phone"), HUAWEI("huawei"), UNKNOWN("unknown")
}
