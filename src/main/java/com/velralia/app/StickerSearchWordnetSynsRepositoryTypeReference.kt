/*
 * Carries WordnetSynsRepository in its generic superclass for the first lookup in
 * StickerSearchTfIdfHelperBinding.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.WordnetSynsRepository
import org.kodein.type.TypeReference

class StickerSearchWordnetSynsRepositoryTypeReference : TypeReference<WordnetSynsRepository>()
