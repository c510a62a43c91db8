/*
 * Names the two toolbar modes, main and tag search, with the integer values 0 and 1.
 */
package com.velralia.app.fragments.main

enum class ActiveToolbar(val value: Int) {
    MAIN(0),
    TAG_SEARCH(1),
}
