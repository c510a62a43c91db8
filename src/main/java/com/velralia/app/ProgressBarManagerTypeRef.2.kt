package com.velralia.app

import com.velralia.core.progress.ProgressBarManager
import org.kodein.type.TypeReference

/**
 * Subclass preserves ProgressBarManager at runtime, so Kodein can build its type token.
 */
internal class ProgressBarManagerTypeRef : TypeReference<ProgressBarManager>()
