/*
 * Builds a StickerPackRepository from the binding context's DirectDI by resolving seven
 * collaborators by type, in the order they are declared. It then passes them positionally to the
 * constructor. Each lookup key pairs the raw class with a type token, read via superType from the
 * matching StickerPackRepositoryDependency class, so the full generic type is kept. The object
 * also serves as the creator function that a Kodein binding expects.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerPackExternalRepository
import com.velralia.core.data.repository.StickerPackLocalRepository
import com.velralia.core.data.repository.StickerPackRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository

import kotlinx.serialization.json.Json

import org.kodein.di.DirectDI
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

// Singleton binding: resolves each dependency from the direct DI container by its generic type token.
@Suppress("UNCHECKED_CAST")
internal object StickerPackRepositoryBinding : (NoArgBindingDI<Any>) -> StickerPackRepository {
    /**
     * Each call resolves all seven collaborators afresh from the container. Whether each lookup
     * returns a shared instance or a new one depends on how that type is bound, not on this code.
     */
    override fun invoke(binding: NoArgBindingDI<Any>): StickerPackRepository {
        val di: DirectDI = binding.directDI
        val suggestionRepository: StickerPackSuggestionRepository = di.Instance(tag = null, type = GenericJVMTypeTokenDelegate(typeToken(StickerPackRepositoryDependency1().superType) as JVMTypeToken<StickerPackSuggestionRepository>, StickerPackSuggestionRepository::class.java))
        val localRepository: StickerPackLocalRepository = di.Instance(tag = null, type = GenericJVMTypeTokenDelegate(typeToken(StickerPackRepositoryDependency2().superType) as JVMTypeToken<StickerPackLocalRepository>, StickerPackLocalRepository::class.java))
        val externalRepository: StickerPackExternalRepository = di.Instance(tag = null, type = GenericJVMTypeTokenDelegate(typeToken(StickerPackRepositoryDependency3().superType) as JVMTypeToken<StickerPackExternalRepository>, StickerPackExternalRepository::class.java))
        val emojiSuggestionsRepository: EmojiSuggestionsRepository = di.Instance(tag = null, type = GenericJVMTypeTokenDelegate(typeToken(StickerPackRepositoryDependency4().superType) as JVMTypeToken<EmojiSuggestionsRepository>, EmojiSuggestionsRepository::class.java))
        // If FaceRepository is built through FaceRepositoryBinding, this lookup first pulls that
        // object's five dependencies, and a failure among them surfaces here.
        val faceRepository: FaceRepository = di.Instance(tag = null, type = GenericJVMTypeTokenDelegate(typeToken(StickerPackRepositoryDependency5().superType) as JVMTypeToken<FaceRepository>, FaceRepository::class.java))
        val emojiRepository: EmojiRepository = di.Instance(tag = null, type = GenericJVMTypeTokenDelegate(typeToken(StickerPackRepositoryDependency6().superType) as JVMTypeToken<EmojiRepository>, EmojiRepository::class.java))
        val json: Json = di.Instance(tag = null, type = GenericJVMTypeTokenDelegate(typeToken(StickerPackRepositoryDependency7().superType) as JVMTypeToken<Json>, Json::class.java))
        // Arguments are positional, so their order must follow StickerPackRepository's
        // constructor. Each argument has a distinct type, so a mismatch fails at compile time.
        return StickerPackRepository(suggestionRepository, localRepository, externalRepository, emojiSuggestionsRepository, faceRepository, emojiRepository, json)
    }
}
