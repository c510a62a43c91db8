/*
 * Holds ActivityNavigator as a generic supertype that providers read back through superType.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ActivityNavigator
import org.kodein.type.TypeReference

class ActivityNavigatorTypeRef : TypeReference<ActivityNavigator>()
