/*
 * Captures the full generic type ActivityNavigator as a Kodein TypeReference supertype for
 * type-token lookups.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ActivityNavigator
import org.kodein.type.TypeReference

class ActivityNavigatorProviderTypeRef1 : TypeReference<ActivityNavigator>()
