/*
 * Holds ProgressBarManager as a generic supertype so providers can build its exact Kodein type
 * token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.progress.ProgressBarManager
import org.kodein.type.TypeReference

class ProgressBarManagerTypeRef : TypeReference<ProgressBarManager>()
