/*
 * Enum with two constants, MALE and FEMALE.
 */
package com.velralia.core

enum class Sex {
    MALE,
    FEMALE
}
