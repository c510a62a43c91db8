/*
 * Creates a StickerPackLocalRepository for a Kodein binding, resolving the same five dependency
 * types, in the same order, as the external sticker pack binding.
 */
package com.velralia.app

import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.StickerPackLocalRepository
import com.velralia.core.data.room.MirrorDatabase
import kotlinx.serialization.json.Json
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object StickerPackLocalRepositoryBinding : (NoArgBindingDI<Any>) -> StickerPackLocalRepository {
    /**
     * Nothing is cached here, so whether callers share one repository or get a fresh one depends
     * on how the binding that uses this function is registered.
     */
    override fun invoke(noArgBindingDI: NoArgBindingDI<Any>) = StickerPackLocalRepository(
            noArgBindingDI.directDI.instance<MirrorDatabase>(),
            noArgBindingDI.directDI.instance<ProfileStorage>(),
            noArgBindingDI.directDI.instance<Json>(),
            noArgBindingDI.directDI.instance<EmojiRepository>(),
            noArgBindingDI.directDI.instance<EmojiSuggestionsRepository>()
    )
}
