/*
 * Captures ProgressBarManager as a generic type token so Kodein can key a binding by it.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.progress.ProgressBarManager
import org.kodein.type.TypeReference

class ProgressBarViewModelProgressBarManagerTypeReference : TypeReference<ProgressBarManager>()
