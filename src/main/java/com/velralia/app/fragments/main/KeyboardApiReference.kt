/*
 * Subclasses Kodein's TypeReference so the KeyboardApi type argument stays available at runtime
 * for lookups.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app.fragments.main

import com.velralia.feature.keyboard.KeyboardApi
import org.kodein.type.TypeReference

class KeyboardApiReference : TypeReference<KeyboardApi>()
