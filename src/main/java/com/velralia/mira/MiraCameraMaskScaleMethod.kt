/*
 * Two mask scale methods, each holding a lowercase string in value.
 */
package com.velralia.mira

enum class MiraCameraMaskScaleMethod(val value: String) {
    PREVIEW("preview"),
    INTERFACE("interface")
}
