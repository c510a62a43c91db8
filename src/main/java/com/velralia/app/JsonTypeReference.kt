/*
 * Captures the kotlinx Json type as a Kodein type token via subclassing.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import kotlinx.serialization.json.Json
import org.kodein.type.TypeReference

class JsonTypeReference : TypeReference<Json>()
