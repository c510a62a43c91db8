/*
 * Captures ProfileStorage, not ActivityNavigator, as a Kodein TypeReference supertype for
 * type-token lookups.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ProfileStorage
import org.kodein.type.TypeReference

class ActivityNavigatorProviderTypeRef2 : TypeReference<ProfileStorage>()
