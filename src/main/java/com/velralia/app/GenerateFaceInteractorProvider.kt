/*
 * Constructs a GenerateFaceInteractor for a Kodein binding by resolving nine dependencies from the
 * container and passing them straight to its constructor. Each dependency takes the same path:
 * singleton.directDI, then Instance with a generic type token, the raw Java class and a null tag,
 * then a cast to the expected type. Nothing is cached here. Whether the same ApplicationContext,
 * Mira or repositories come back on each call depends on the scopes of their own bindings. The
 * file-level suppressions make Kodein's non-public Instance overload reachable.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.fragments.emojimaker.GenerateFaceInteractor
import com.velralia.app.utils.EmojiGeneratorService
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.repository.FaceIconUrlRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.progress.ProgressBarManager
import com.velralia.mira.Mira
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

/**
 * Implementing the function type lets this object itself be handed to Kodein as a binding body. It
 * holds no state, so one shared object serves every call.
 */
internal object GenerateFaceInteractorProvider : (NoArgBindingDI<*>) -> GenerateFaceInteractor {
    /**
     * The casts are unchecked because typeToken yields a token without a fixed type argument. The
     * class passed next to each token supplies the raw JVM type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(singleton: NoArgBindingDI<*>): GenerateFaceInteractor {
        // Arguments are resolved left to right and passed by position, so their order here must
        // follow the constructor's parameter order. If any of the nine untagged lookups has no
        // binding, Kodein throws before the constructor runs, and no partly wired interactor is
        // created.
        return GenerateFaceInteractor(
            singleton.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken(object : TypeReference<ApplicationContext>() {}.superType) as JVMTypeToken<ApplicationContext>,
                    ApplicationContext::class.java
                ),
                null
            ) as ApplicationContext,
            singleton.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken(object : TypeReference<ProfileStorage>() {}.superType) as JVMTypeToken<ProfileStorage>,
                    ProfileStorage::class.java
                ),
                null
            ) as ProfileStorage,
            singleton.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken(object : TypeReference<Mira>() {}.superType) as JVMTypeToken<Mira>,
                    Mira::class.java
                ),
                null
            ) as Mira,
            singleton.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken(object : TypeReference<EmojiGeneratorService>() {}.superType) as JVMTypeToken<EmojiGeneratorService>,
                    EmojiGeneratorService::class.java
                ),
                null
            ) as EmojiGeneratorService,
            singleton.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken(object : TypeReference<StickerImageUrlTemplateRepository>() {}.superType) as JVMTypeToken<StickerImageUrlTemplateRepository>,
                    StickerImageUrlTemplateRepository::class.java
                ),
                null
            ) as StickerImageUrlTemplateRepository,
            singleton.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken(object : TypeReference<MirrorApiRepository>() {}.superType) as JVMTypeToken<MirrorApiRepository>,
                    MirrorApiRepository::class.java
                ),
                null
            ) as MirrorApiRepository,
            singleton.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken(object : TypeReference<RemoteConfigRepository>() {}.superType) as JVMTypeToken<RemoteConfigRepository>,
                    RemoteConfigRepository::class.java
                ),
                null
            ) as RemoteConfigRepository,
            singleton.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken(object : TypeReference<ProgressBarManager>() {}.superType) as JVMTypeToken<ProgressBarManager>,
                    ProgressBarManager::class.java
                ),
                null
            ) as ProgressBarManager,
            singleton.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken(object : TypeReference<FaceIconUrlRepository>() {}.superType) as JVMTypeToken<FaceIconUrlRepository>,
                    FaceIconUrlRepository::class.java
                ),
                null
            ) as FaceIconUrlRepository
        )
    }
}
