/*
 * Runtime type token for MirrorApiRepository; the suppressions let the class extend Kodein's
 * TypeReference directly.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app.feature.characterconstructor

import com.velralia.core.network.MirrorApiRepository
import org.kodein.type.TypeReference

internal class MirrorApiRepositoryTypeReference : TypeReference<MirrorApiRepository>()
