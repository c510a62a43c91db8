package com.velralia.core.data

/**
 * The store the app was installed from.
 */
enum class Store {
    GOOGLE,
    HUAWEI
}
