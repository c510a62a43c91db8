/*
 * Captures Mira as a generic type token for Kodein binding and lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.mira.Mira
import org.kodein.type.TypeReference

class RateFaceViewModelMiraTypeReference : TypeReference<Mira>()
