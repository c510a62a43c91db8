package com.velralia.core.detectors

import android.content.Context
import android.view.ScaleGestureDetector

/**
 * Pinch detector of the story constructor.
 */
class ScaleGestureDetectorFixed(
    context: Context,
    listener: OnScaleGestureListener
) : ScaleGestureDetector(context, listener)
