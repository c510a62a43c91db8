/*
 * Lists the two camera mask scale methods, each paired with a string value.
 */
package com.velralia.app

enum class CameraMaskScaleMethod(val value: String) {

    PREVIEW("preview"),
    INTERFACE("interface")

}
