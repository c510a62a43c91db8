/*
 * Lets a component hand out the Toolbar it provides through a single getter.
 */
package com.velralia.app

import androidx.appcompat.widget.Toolbar

interface ToolbarSource {
    fun getToolbar(): Toolbar
}
