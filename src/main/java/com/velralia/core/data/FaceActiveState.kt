/*
 * Two face ownership states, each mapped to an integer code.
 */
package com.velralia.core.data

enum class FaceActiveState(val value: Int) {
    Myself(1),
    Friend(2);
}
