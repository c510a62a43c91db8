/*
 * Subclasses Kodein's TypeReference so the SettingsApi type argument stays available at runtime
 * for lookups.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app.fragments.main

import com.velralia.app.feature.settings.SettingsApi
import org.kodein.type.TypeReference

class SettingsApiReference : TypeReference<SettingsApi>()
