package com.velralia.core.network

/**
 * Tells /api/generate whether the caller can wait for an overloaded server; value is sent as the
 * overload_support query parameter.
 */
enum class OverloadSupport(val value: String) {
    SUPPORTED("1"),
    NOT_SUPPORTED("0")
}
