/*
 * Registers the character constructor feature's objects in a Kodein DI module, so consumers ask
 * the container for view models, presenters and repositories instead of building them. Most
 * bindings are providers, which build a new object on every lookup. The background repository is
 * the one eager singleton, and the constructor view model is a factory that takes its Arguments at
 * lookup. Each binding runs its instance<>() calls only when retrieved, so the order of bindings
 * in the block does not matter. Types such as RemoteConfigRepository, ApplicationContext and Mira
 * are not bound here, so the module works only in a container that also binds them.
 */
package com.velralia.app.feature.characterconstructor

import com.velralia.app.feature.characterconstructor.data.CharacterConstructorCategoryRepository
import com.velralia.app.feature.characterconstructor.data.CharacterConstructorEmojiIdRepository
import com.velralia.app.feature.characterconstructor.data.CharacterRoomBackgroundRepository
import com.velralia.app.feature.characterconstructor.data.FaceOnlyEmojiIdRepository
import com.velralia.app.feature.characterconstructor.data.FullBodyEmojiIdRepository
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor
import com.velralia.app.feature.characterconstructor.domain.LogCharacterRoomImageShareResultUseCase
import com.velralia.app.feature.characterconstructor.presentation.CharacterRoomImageShareIntentPresenter
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterRoomViewModel
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RandomFaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.ShareImageIntentRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.progress.ProgressBarManager
import com.velralia.mira.Mira
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.eagerSingleton
import org.kodein.di.factory
import org.kodein.di.instance
import org.kodein.di.provider

val CharacterConstructorModule = DI.Module("CharacterConstructor") {
    bind<CharacterConstructorCategoryRepository>() with provider {
        CharacterConstructorCategoryRepository(instance<RemoteConfigRepository>())
    }

    // Built when the container is created rather than on first use, and this one object is handed
    // to both view models below, so they work with the same repository.
    bind<CharacterRoomBackgroundRepository>() with eagerSingleton {
        CharacterRoomBackgroundRepository(instance<ApplicationContext>())
    }

    // A factory binding: callers pass CharacterConstructorViewModel.Arguments when retrieving, and
    // each call builds a new view model from those arguments plus dependencies resolved from the
    // container.
    bind<CharacterConstructorViewModel>() with factory { arguments: CharacterConstructorViewModel.Arguments ->
        CharacterConstructorViewModel(
            arguments,
            instance<ApplicationContext>(),
            instance<ProfileStorage>(),
            instance<CharacterConstructor>(),
            instance<ErrorDialogManager>(),
            instance<CharacterRoomBackgroundRepository>(),
            instance<BillingRepository>(),
            instance<ProgressBarManager>()
        )
    }

    // Takes no arguments, unlike the constructor view model; because FullBodyEmojiIdRepository is
    // a provider, it gets its own instance, not the one inside
    // CharacterConstructorEmojiIdRepository.
    bind<CharacterRoomViewModel>() with provider {
        CharacterRoomViewModel(
            instance<CharacterRoomBackgroundRepository>(),
            instance<ProfileStorage>(),
            instance<FaceRepository>(),
            instance<ProgressBarManager>(),
            instance<ErrorDialogManager>(),
            instance<ShareImageIntentRepository>(),
            instance<CharacterRoomImageShareIntentPresenter>(),
            instance<FullBodyEmojiIdRepository>()
        )
    }

    bind<LogCharacterRoomImageShareResultUseCase>() with provider {
        LogCharacterRoomImageShareResultUseCase(instance<Mira>())
    }

    // Each lookup also resolves a new LogCharacterRoomImageShareResultUseCase, since that use case
    // is bound as a provider.
    bind<CharacterRoomImageShareIntentPresenter>() with provider {
        CharacterRoomImageShareIntentPresenter(
            instance<ApplicationContext>(),
            instance<LogCharacterRoomImageShareResultUseCase>()
        )
    }

    bind<CharacterConstructor>() with provider {
        CharacterConstructor(
            instance<MirrorApiRepository>(),
            instance<RemoteConfigRepository>(),
            instance<FaceRepository>(),
            instance<RandomFaceRepository>(),
            instance<CharacterConstructorEmojiIdRepository>()
        )
    }

    // Has no dependencies; each lookup constructs a new object, so CharacterRoomViewModel and
    // CharacterConstructorEmojiIdRepository never hold the same one.
    bind<FullBodyEmojiIdRepository>() with provider {
        FullBodyEmojiIdRepository()
    }

    bind<FaceOnlyEmojiIdRepository>() with provider {
        FaceOnlyEmojiIdRepository()
    }

    // Combines the face-only and full-body repositories; since every link in this chain is a
    // provider, each new CharacterConstructor receives its own pair.
    bind<CharacterConstructorEmojiIdRepository>() with provider {
        CharacterConstructorEmojiIdRepository(
            instance<FaceOnlyEmojiIdRepository>(),
            instance<FullBodyEmojiIdRepository>()
        )
    }
}
