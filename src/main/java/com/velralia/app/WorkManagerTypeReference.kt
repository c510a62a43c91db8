/*
 * Fixes WorkManager as the generic supertype argument so Kodein can read it at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import androidx.work.WorkManager
import org.kodein.type.TypeReference

class WorkManagerTypeReference : TypeReference<WorkManager>()
