/*
 * Builds a StickerPackExportedEmojiRepository for a Kodein binding, taking its database and emoji
 * suggestions dependencies from the calling container.
 */
package com.velralia.app

import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.StickerPackExportedEmojiRepository
import com.velralia.core.data.room.MirrorDatabase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object StickerPackExportedEmojiRepositoryBinding : (NoArgBindingDI<Any>) -> StickerPackExportedEmojiRepository {
    /**
     * Each instance lookup throws if the container has no binding for that type, so both
     * dependencies must be registered before this runs.
     */
    override fun invoke(noArgBindingDI: NoArgBindingDI<Any>) = StickerPackExportedEmojiRepository(
            noArgBindingDI.directDI.instance<MirrorDatabase>(),
            noArgBindingDI.directDI.instance<EmojiSuggestionsRepository>()
    )
}
