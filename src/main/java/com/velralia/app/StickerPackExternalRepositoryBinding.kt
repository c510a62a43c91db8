/*
 * Creates a StickerPackExternalRepository for a Kodein binding from five container lookups: the
 * database, ProfileStorage, a kotlinx Json instance and the emoji and emoji suggestions
 * repositories.
 */
package com.velralia.app

import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.StickerPackExternalRepository
import com.velralia.core.data.room.MirrorDatabase
import kotlinx.serialization.json.Json
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object StickerPackExternalRepositoryBinding : (NoArgBindingDI<Any>) -> StickerPackExternalRepository {
    /**
     * The Json comes from the container, so whatever configuration its binding sets is what this
     * repository parses with.
     */
    override fun invoke(noArgBindingDI: NoArgBindingDI<Any>) = StickerPackExternalRepository(
            noArgBindingDI.directDI.instance<MirrorDatabase>(),
            noArgBindingDI.directDI.instance<ProfileStorage>(),
            noArgBindingDI.directDI.instance<Json>(),
            noArgBindingDI.directDI.instance<EmojiRepository>(),
            noArgBindingDI.directDI.instance<EmojiSuggestionsRepository>()
    )
}
