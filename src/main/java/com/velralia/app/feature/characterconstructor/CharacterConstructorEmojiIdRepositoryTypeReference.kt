/*
 * Gives Kodein a runtime token for CharacterConstructorEmojiIdRepository; the suppressions silence
 * Kotlin visibility checks so this class can extend TypeReference directly.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app.feature.characterconstructor

import com.velralia.app.feature.characterconstructor.data.CharacterConstructorEmojiIdRepository
import org.kodein.type.TypeReference

/**
 * Subclassing keeps the generic argument in the superclass signature, where TypeReference reads it
 * at runtime.
 */
internal class CharacterConstructorEmojiIdRepositoryTypeReference : TypeReference<CharacterConstructorEmojiIdRepository>()
