package com.velralia.app

import com.velralia.core.progress.ProgressBarManager
import org.kodein.type.TypeReference

/**
 * Subclassing keeps ProgressBarManager in the generic superclass at runtime.
 */
class ProgressBarManagerTypeRef : TypeReference<ProgressBarManager>()
