/*
 * Subclasses Kodein's TypeReference so the MainNavigator type argument stays available at runtime
 * for lookups.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app.fragments.main

import com.velralia.app.MainNavigator
import org.kodein.type.TypeReference

class MainNavigatorReference : TypeReference<MainNavigator>()
