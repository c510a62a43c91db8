/*
 * Builds a StickerSearchTfIdfHelper from four repositories fetched out of the container:
 * WordnetSynsRepository, EmojiSuggestionsRepository, SuggestionRepository and EmojiRepository.
 * Each lookup turns a named TypeReference subclass into a JVMTypeToken. It pairs that token with
 * the raw class through GenericJVMTypeTokenDelegate and asks directDI for the matching instance.
 * The results are passed straight to the helper's constructor in that same order.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.StickerSearchTfIdfHelper
import com.velralia.core.data.repository.SuggestionRepository
import com.velralia.core.data.repository.WordnetSynsRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * Each cast of typeToken's result to a specific JVMTypeToken is unchecked, and this suppression
 * silences the warnings.
 */
@Suppress("UNCHECKED_CAST")
internal object StickerSearchTfIdfHelperBinding : (NoArgBindingDI<out Any>) -> StickerSearchTfIdfHelper {
    /**
     * The binding context is used only to reach directDI, and the object keeps no fields, so
     * nothing carries over between calls.
     */
    override fun invoke(singleton: NoArgBindingDI<out Any>): StickerSearchTfIdfHelper {
        val directDI = singleton.directDI
        // The named TypeReference subclass keeps WordnetSynsRepository in its generic superclass,
        // so superType recovers it. The other three lookups follow the same pattern.
        val token = typeToken(StickerSearchWordnetSynsRepositoryTypeReference().superType) as JVMTypeToken<WordnetSynsRepository>
        // A null tag asks for the untagged binding. The four dependencies are resolved one after
        // another, in this order.
        val repository = directDI.Instance(GenericJVMTypeTokenDelegate(token, WordnetSynsRepository::class.java), null)
        val directDI1 = singleton.directDI
        val token1 = typeToken(StickerSearchEmojiSuggestionsRepositoryTypeReference().superType) as JVMTypeToken<EmojiSuggestionsRepository>
        val repository1 = directDI1.Instance(GenericJVMTypeTokenDelegate(token1, EmojiSuggestionsRepository::class.java), null)
        val directDI2 = singleton.directDI
        val token2 = typeToken(StickerSearchSuggestionRepositoryTypeReference().superType) as JVMTypeToken<SuggestionRepository>
        val repository2 = directDI2.Instance(GenericJVMTypeTokenDelegate(token2, SuggestionRepository::class.java), null)
        val directDI4 = singleton.directDI
        val token4 = typeToken(StickerSearchEmojiRepositoryTypeReference().superType) as JVMTypeToken<EmojiRepository>
        val repository4 = directDI4.Instance(GenericJVMTypeTokenDelegate(token4, EmojiRepository::class.java), null)
        // The arguments follow the resolution order above and must match the constructor's
        // parameter order.
        return StickerSearchTfIdfHelper(
            repository,
            repository1,
            repository2,
            repository4
        )
    }
}
