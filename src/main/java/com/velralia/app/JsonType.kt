/*
 * Carries the kotlinx.serialization Json type as a Kodein TypeReference argument.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import kotlinx.serialization.json.Json
import org.kodein.type.TypeReference

class JsonType : TypeReference<Json>()
