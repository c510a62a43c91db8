/*
 * Creates a StickerPackExportedRepository for a Kodein binding by resolving eight dependencies
 * from the calling container and passing them to its constructor positionally. The database and
 * the face, emoji and suggestion repositories join the local, external and exported-emoji sticker
 * pack repositories, so each of those needs its own binding before this one can run.
 */
package com.velralia.app

import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerPackExportedEmojiRepository
import com.velralia.core.data.repository.StickerPackExportedRepository
import com.velralia.core.data.repository.StickerPackExternalRepository
import com.velralia.core.data.repository.StickerPackLocalRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.room.MirrorDatabase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object StickerPackExportedRepositoryBinding : (NoArgBindingDI<Any>) -> StickerPackExportedRepository {
    /**
     * Kotlin evaluates arguments left to right, so the lookups run in this order and the first
     * missing binding stops construction.
     */
    override fun invoke(noArgBindingDI: NoArgBindingDI<Any>) = StickerPackExportedRepository(
            noArgBindingDI.directDI.instance<MirrorDatabase>(),
            noArgBindingDI.directDI.instance<FaceRepository>(),
            noArgBindingDI.directDI.instance<EmojiSuggestionsRepository>(),
            noArgBindingDI.directDI.instance<EmojiRepository>(),
            noArgBindingDI.directDI.instance<StickerPackLocalRepository>(),
            noArgBindingDI.directDI.instance<StickerPackSuggestionRepository>(),
            noArgBindingDI.directDI.instance<StickerPackExternalRepository>(),
            noArgBindingDI.directDI.instance<StickerPackExportedEmojiRepository>()
    )
}
