package com.velralia.testing

import android.app.Activity
import androidx.test.platform.app.InstrumentationRegistry

/**
 * The user leaves this activity for good: it is paused, stopped and destroyed, so that it takes no
 * navigator event meant for an activity started after it.
 */
fun Activity.leave() = InstrumentationRegistry.getInstrumentation().run {
    callActivityOnPause(this@leave)
    callActivityOnStop(this@leave)
    callActivityOnDestroy(this@leave)
}
