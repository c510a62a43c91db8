package com.velralia.app

import com.velralia.core.ActivityNavigator
import org.kodein.type.TypeReference

/**
 * Subclass preserves ActivityNavigator at runtime, so Kodein can build its type token.
 */
internal class ActivityNavigatorTypeRef : TypeReference<ActivityNavigator>()
