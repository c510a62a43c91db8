/*
 * Supplies a background CoroutineScope running on the shared Default dispatcher.
 */
package com.velralia.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.kodein.di.DirectDI

internal val DefaultCoroutineScopeProvider: DirectDI.() -> CoroutineScope = {
    CoroutineScope(SupervisorJob() + Dispatchers.Default)
}
