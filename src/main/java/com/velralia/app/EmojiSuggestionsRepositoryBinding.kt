/*
 * Supplies a Kodein no-argument binding with an EmojiSuggestionsRepository built from four
 * collaborators: the MirrorDatabase, the emoji sort and face repositories, and the emoji
 * utilities, each fetched from the container.
 */
package com.velralia.app

import com.velralia.core.data.repository.EmojiSortRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.emoji.EmojiUtils
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

object EmojiSuggestionsRepositoryBinding : (NoArgBindingDI<Any>) -> EmojiSuggestionsRepository {
    override fun invoke(bindingDI: NoArgBindingDI<Any>): EmojiSuggestionsRepository {
        // These lookups all run before the constructor does, so if any of the four types is
        // unbound, Kodein throws and no repository is created.
        val db: MirrorDatabase = bindingDI.directDI.instance()
        val emojiSortRepository: EmojiSortRepository = bindingDI.directDI.instance()
        val faceRepository: FaceRepository = bindingDI.directDI.instance()
        val emojiUtils: EmojiUtils = bindingDI.directDI.instance()

        return EmojiSuggestionsRepository(
            db = db,
            repositoryEmojiSort = emojiSortRepository,
            repositoryFace = faceRepository,
            emojiUtils = emojiUtils
        )
    }
}
