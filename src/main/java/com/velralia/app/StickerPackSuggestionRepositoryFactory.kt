/*
 * Builds a StickerPackSuggestionRepository for a Kodein no-argument binding. It resolves the
 * untagged MirrorDatabase and StringRepository from the direct DI and passes them as db and
 * repositoryString. A new repository is made on each call, and if either binding is missing,
 * Kodein throws before the constructor runs.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.data.room.MirrorDatabase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

internal object StickerPackSuggestionRepositoryFactory :
    Function1<NoArgBindingDI<*>, StickerPackSuggestionRepository> {
    override fun invoke(noArgBindingDI: NoArgBindingDI<*>): StickerPackSuggestionRepository {
        // Each dependency's type token comes from an anonymous TypeReference subclass and is
        // paired with the raw class in a GenericJVMTypeTokenDelegate; the null tag selects the
        // untagged binding.
        val di = noArgBindingDI.directDI
        return StickerPackSuggestionRepository(
            db = di.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken((object : TypeReference<MirrorDatabase>() {}).superType)
                        as JVMTypeToken<MirrorDatabase>,
                    MirrorDatabase::class.java,
                ),
                null,
            ),
            repositoryString = di.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken((object : TypeReference<StringRepository>() {}).superType)
                        as JVMTypeToken<StringRepository>,
                    StringRepository::class.java,
                ),
                null,
            ),
        )
    }
}
