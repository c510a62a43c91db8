/*
 * Captures the Android Context type as a token for Kodein lookups.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context
import org.kodein.type.TypeReference

class MainNavigationViewModelContextTypeReference : TypeReference<Context>()
