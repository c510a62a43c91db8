/*
 * Type key capturing kotlinx Json, the first MirrorApiRepository dependency to be resolved.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import kotlinx.serialization.json.Json

import org.kodein.type.TypeReference

class MirrorApiRepositoryJsonRef : TypeReference<Json>()
