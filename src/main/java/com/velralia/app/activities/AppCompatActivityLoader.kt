/*
 * Declares a single creation hook that receives a saved-state bundle, which may be null.
 */
package com.velralia.app.activities

import android.os.Bundle

interface AppCompatActivityLoader {
    fun onCreate(savedInstanceState: Bundle?)
}
