package com.velralia.app

import android.support.v7.widget.Toolbar

interface ToolbarSource {
    /**
     * The return type is non-null, so a Toolbar must always be available.
     */
    fun getToolbar(): Toolbar
}
