/*
 * Lists the supported app stores, each paired with a lowercase string value.
 */
package com.velralia.mira

enum class MiraStore(val value: String) {
    APPLE("apple"),
    GOOGLE("google"),
    HUAWEI("huawei")
}
