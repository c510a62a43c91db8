/*
 * Captures the kotlinx.serialization Json type as a Kodein type reference.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import kotlinx.serialization.json.Json
import org.kodein.type.TypeReference

internal class JsonTypeRef: TypeReference<Json>()
