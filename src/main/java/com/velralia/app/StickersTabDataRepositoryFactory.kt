/*
 * Builds a StickersTabDataRepository for a Kodein no-arg binding by resolving nine dependencies
 * from the binding's direct DI and passing them to the repository's constructor. Each lookup pairs
 * a type token, taken from the superType of a numbered TypeReference subclass, with the raw Class
 * of the same type, so the lookup key carries the full generic type. The reference numbers follow
 * the resolution order: strings, remote config, categories, emoji, emoji suggestions, faces,
 * locale, profile storage and finally the sticker pack constructor. Each call yields a new
 * repository instance, and the factory keeps no state between calls.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.widgets.data.StickersTabDataRepository
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.LocaleRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.stickerpacks.StickerPackConstructor
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

internal object StickersTabDataRepositoryFactory : (NoArgBindingDI<out Any>) -> StickersTabDataRepository {

    /**
     * Every cast to JVMTypeToken is unchecked, so a TypeRef whose captured type differs from the
     * cast target still compiles. The reference number on each line must therefore match the type
     * written beside it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(noArgBindingDI: NoArgBindingDI<out Any>): StickersTabDataRepository {

        // Each dependency is resolved by its generic type token, without a tag.
        // Dependencies are resolved in this order, so the first missing binding stops the rest.
        val repositoryString = noArgBindingDI.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(StickersTabDataRepositoryTypeRef1().superType) as JVMTypeToken<StringRepository>,
                StringRepository::class.java
            ),
            null
        )
        val repositoryRemoteConfig = noArgBindingDI.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(StickersTabDataRepositoryTypeRef2().superType) as JVMTypeToken<RemoteConfigRepository>,
                RemoteConfigRepository::class.java
            ),
            null
        )
        val repositoryCategory = noArgBindingDI.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(StickersTabDataRepositoryTypeRef3().superType) as JVMTypeToken<CategoryRepository>,
                CategoryRepository::class.java
            ),
            null
        )
        val repositoryEmoji = noArgBindingDI.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(StickersTabDataRepositoryTypeRef4().superType) as JVMTypeToken<EmojiRepository>,
                EmojiRepository::class.java
            ),
            null
        )
        val repositoryEmojiSuggestion = noArgBindingDI.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(StickersTabDataRepositoryTypeRef5().superType) as JVMTypeToken<EmojiSuggestionsRepository>,
                EmojiSuggestionsRepository::class.java
            ),
            null
        )
        // FaceRepository is looked up by the same untagged type as in the other factories here, so
        // all of them receive whatever the single FaceRepository binding supplies.
        val repositoryFace = noArgBindingDI.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(StickersTabDataRepositoryTypeRef6().superType) as JVMTypeToken<FaceRepository>,
                FaceRepository::class.java
            ),
            null
        )
        val repositoryLocale = noArgBindingDI.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(StickersTabDataRepositoryTypeRef7().superType) as JVMTypeToken<LocaleRepository>,
                LocaleRepository::class.java
            ),
            null
        )
        // ProfileStorage is also requested untagged, so it shares the same binding as the
        // select-face use case factory's profile storage.
        val profileStorage = noArgBindingDI.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(StickersTabDataRepositoryTypeRef8().superType) as JVMTypeToken<ProfileStorage>,
                ProfileStorage::class.java
            ),
            null
        )
        // Resolved last, so this is only requested once all eight earlier lookups have succeeded.
        val stickerPackConstructor = noArgBindingDI.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(StickersTabDataRepositoryTypeRef9().superType) as JVMTypeToken<StickerPackConstructor>,
                StickerPackConstructor::class.java
            ),
            null
        )

        // Arguments are positional and must follow the constructor's order, from StringRepository
        // to StickerPackConstructor. All nine types differ, so a reordered constructor fails to
        // compile here.
        return StickersTabDataRepository(
            repositoryString,
            repositoryRemoteConfig,
            repositoryCategory,
            repositoryEmoji,
            repositoryEmojiSuggestion,
            repositoryFace,
            repositoryLocale,
            profileStorage,
            stickerPackConstructor
        )
    }
}
