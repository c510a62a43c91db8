/*
 * Assembles a StickerRepository from six repositories and helpers looked up in the container and
 * passed to the constructor in a fixed order. Each argument runs its own lookup inside a run block
 * on the DirectDI, building a delegate from a generic token and the raw Class. The object is
 * stateless, so the same instance can serve every resolution.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.StickerSearchTfIdfHelper
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

/**
 * The star projection accepts a binding scope of any context type. The result depends only on
 * six untagged lookups.
 */
internal object StickerRepositoryFactory : (NoArgBindingDI<*>) -> StickerRepository {
    /**
     * Arguments are evaluated left to right, so the lookups run in this order: FaceRepository,
     * EmojiRepository, EmojiSuggestionsRepository, CategoryRepository, RemoteConfigRepository,
     * then StickerSearchTfIdfHelper. The first missing binding throws and stops the rest.
     */
    override fun invoke(noArgBindingDI: NoArgBindingDI<*>): StickerRepository {
        return StickerRepository(
            noArgBindingDI.directDI.run {
                // The null second argument is the tag, so a binding registered only under a tag
                // does not match here.
                Instance(
                    GenericJVMTypeTokenDelegate(
                        typeToken((object : TypeReference<FaceRepository>() {}).superType) as JVMTypeToken<FaceRepository>,
                        FaceRepository::class.java,
                    ),
                    null,
                )
            },
            noArgBindingDI.directDI.run {
                Instance(
                    GenericJVMTypeTokenDelegate(
                        typeToken((object : TypeReference<EmojiRepository>() {}).superType) as JVMTypeToken<EmojiRepository>,
                        EmojiRepository::class.java,
                    ),
                    null,
                )
            },
            noArgBindingDI.directDI.run {
                // The run block's only value is the looked-up instance, which becomes the third
                // constructor argument.
                Instance(
                    GenericJVMTypeTokenDelegate(
                        typeToken((object : TypeReference<EmojiSuggestionsRepository>() {}).superType) as JVMTypeToken<EmojiSuggestionsRepository>,
                        EmojiSuggestionsRepository::class.java,
                    ),
                    null,
                )
            },
            noArgBindingDI.directDI.run {
                Instance(
                    GenericJVMTypeTokenDelegate(
                        typeToken((object : TypeReference<CategoryRepository>() {}).superType) as JVMTypeToken<CategoryRepository>,
                        CategoryRepository::class.java,
                    ),
                    null,
                )
            },
            noArgBindingDI.directDI.run {
                Instance(
                    GenericJVMTypeTokenDelegate(
                        typeToken((object : TypeReference<RemoteConfigRepository>() {}).superType) as JVMTypeToken<RemoteConfigRepository>,
                        RemoteConfigRepository::class.java,
                    ),
                    null,
                )
            },
            noArgBindingDI.directDI.run {
                // The superType of the anonymous subclass gives the full reflected type, while the
                // Class argument gives the erased type. Both describe StickerSearchTfIdfHelper
                // here.
                Instance(
                    GenericJVMTypeTokenDelegate(
                        typeToken((object : TypeReference<StickerSearchTfIdfHelper>() {}).superType) as JVMTypeToken<StickerSearchTfIdfHelper>,
                        StickerSearchTfIdfHelper::class.java,
                    ),
                    null,
                )
            },
        )
    }
}
