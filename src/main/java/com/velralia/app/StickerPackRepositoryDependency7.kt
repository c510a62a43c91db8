/*
 * Fixes kotlinx.serialization's Json as the type argument read back via superType.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import kotlinx.serialization.json.Json

import org.kodein.type.TypeReference

class StickerPackRepositoryDependency7 : TypeReference<Json>()
