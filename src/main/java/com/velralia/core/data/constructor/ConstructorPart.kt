/*
 * Common contract for constructor parts: each one exposes a string id.
 */
package com.velralia.core.data.constructor

interface ConstructorPart {
    val id: String
}
