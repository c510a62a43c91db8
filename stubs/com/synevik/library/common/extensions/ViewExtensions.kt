// Stand-in for the SyneVik SDK's view extensions (com.synevik.library.common.extensions), which
// the tree does not hold.
package com.synevik.library.common.extensions

import android.view.View

fun View.show() {
    alpha = 1f
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.fadeIn() {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f)
}
