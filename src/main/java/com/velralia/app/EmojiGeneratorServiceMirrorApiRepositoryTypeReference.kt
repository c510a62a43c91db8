/*
 * Carries MirrorApiRepository in its generic superclass for the second lookup in
 * EmojiGeneratorServiceBinding.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.network.MirrorApiRepository
import org.kodein.type.TypeReference

class EmojiGeneratorServiceMirrorApiRepositoryTypeReference: TypeReference<MirrorApiRepository>()
