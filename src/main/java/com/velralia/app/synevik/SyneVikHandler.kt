package com.velralia.app.synevik

import android.os.Handler
import android.os.Looper

/**
 * SyneVik SDK calls are posted here, so they run on the main thread.
 */
val syneVikHandler = Handler(Looper.getMainLooper())
