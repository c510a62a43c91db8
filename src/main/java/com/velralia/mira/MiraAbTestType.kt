/*
 * Two A/B test groups, each constant holding a fixed string in value.
 */
package com.velralia.mira

enum class MiraAbTestType(val value: String) {
    CONTROL("control"),
    TEST("test")
}
