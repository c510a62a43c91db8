/*
 * Camera facing values, including UNKNOWN, each holding a lowercase string.
 */
package com.velralia.mira

enum class MiraCameraFacing(val value: String) {
    FRONT("front"),
    BACK("back"),
    UNKNOWN("unknown")
}
