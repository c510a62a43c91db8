/*
 * Registers the Friendmoji feature's view models and use cases in a Kodein DI module, building
 * each one from instances resolved out of the container. Every binding except
 * AddContactToFriendUseCase is a provider, so each retrieval builds a new object. Sharing is
 * composed here: ShareFaceUseCase combines the dynamic-link and share-intent use cases, and
 * ShareContactFaceUseCase wraps ShareFaceUseCase. Any type requested through instance() must be
 * bound in the container that imports this module, or retrieval throws.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.app.feature.termstext.TermsTextUseCase
import com.velralia.core.ApplicationContext
import com.velralia.core.DynamicLinksService
import com.velralia.core.ErrorDialogManager
import com.velralia.core.IntentService
import com.velralia.core.OpenApplicationSystemSettingsUseCase
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.ContactFaceRepository
import com.velralia.core.data.repository.ContactItemViewDataRepository
import com.velralia.core.data.repository.ContactRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.progress.ProgressBarManager
import com.velralia.mira.Mira
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindProvider
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

/**
 * The instance() calls run inside each lambda when the binding is retrieved, not when the module
 * is declared. A binding may therefore use one declared further down, as FriendmojiViewModel does
 * with ShareFaceUseCase.
 */
val FriendmojisDiModule = DI.Module("Friendmojis") {
    // bindProvider is shorthand for bind() with provider, so each retrieval constructs a new
    // navigation view model.
    bindProvider<FriendmojiNavigationViewModel> {
        FriendmojiNavigationViewModel(instance<ProfileStorage>(), instance<PermissionRequestsManager>())
    }

    bindProvider<FriendmojiConsentViewModel> {
        FriendmojiConsentViewModel(
            instance<PermissionRequestsManager>(),
            instance<ProfileStorage>(),
            instance<StringRepository>(),
            instance<TermsTextUseCase>()
        )
    }

    // The twelve dependencies are passed by position, so their order must match the
    // FriendmojiViewModel constructor.
    bind<FriendmojiViewModel>() with provider {
        FriendmojiViewModel(
            instance<OpenApplicationSystemSettingsUseCase>(),
            instance<FaceRepository>(),
            instance<Mira>(),
            instance<AddContactToFriendUseCase>(),
            instance<PermissionRequestsManager>(),
            instance<ContactRepository>(),
            instance<ContactItemViewDataRepository>(),
            instance<ContactFaceRepository>(),
            instance<ProfileStorage>(),
            instance<StickerRepository>(),
            instance<ErrorDialogManager>(),
            instance<ShareFaceUseCase>()
        )
    }

    bind<CreateFaceShareIntentUseCase>() with provider {
        CreateFaceShareIntentUseCase(instance<ProfileStorage>())
    }

    bind<CreateShortFaceDynamicLinkUseCase>() with provider {
        CreateShortFaceDynamicLinkUseCase(
            instance<AddFaceUrlRepository>(),
            instance<StringRepository>(),
            instance<DynamicLinksService>()
        )
    }

    // Because ShareFaceUseCase is a provider, this wrapper gets its own ShareFaceUseCase, separate
    // from the one FriendmojiViewModel receives.
    bind<ShareContactFaceUseCase>() with provider {
        ShareContactFaceUseCase(
            instance<ShareFaceUseCase>()
        )
    }

    // Each ShareFaceUseCase also gets fresh copies of the three use cases from this module that it
    // depends on.
    bind<ShareFaceUseCase>() with provider {
        ShareFaceUseCase(
            instance<ApplicationContext>(),
            instance<RemoteConfigRepository>(),
            instance<FaceRepository>(),
            instance<StringRepository>(),
            instance<ProgressBarManager>(),
            instance<CreateShortFaceDynamicLinkUseCase>(),
            instance<CreateFaceShareIntentUseCase>(),
            instance<ShortFaceDynamicLinkShareUseCase>(),
            instance<StickerImageUrlRepository>()
        )
    }

    bind<ShortFaceDynamicLinkShareUseCase>() with provider {
        ShortFaceDynamicLinkShareUseCase(
            instance<ApplicationContext>(),
            instance<ProfileStorage>(),
            instance<Mira>(),
            instance<IntentService>()
        )
    }

    bind<SetWhatsAppProfilePictureUseCase>() with provider {
        SetWhatsAppProfilePictureUseCase(
            instance<ApplicationContext>(),
            instance<String>(tag = "fileProviderAuthority"),
            instance<UserAgentRepository>(),
            instance<IntentService>()
        )
    }

    // A singleton is created on first retrieval and then reused for the life of the container.
    // FriendmojiViewModel and SearchContactViewModel therefore share one
    // AddContactToFriendUseCase.
    bind<AddContactToFriendUseCase>() with singleton {
        AddContactToFriendUseCase(instance<MirrorApiRepository>(), instance<FaceRepository>())
    }

    bind<SearchContactViewModel>() with provider {
        SearchContactViewModel(
            instance<Mira>(),
            instance<ErrorDialogManager>(),
            instance<SearchContactUseCase>(),
            instance<ShareContactFaceUseCase>(),
            instance<AddContactToFriendUseCase>()
        )
    }

    // Each SearchContactViewModel gets a new SearchContactUseCase.
    bind<SearchContactUseCase>() with provider {
        SearchContactUseCase(instance<ContactItemViewDataRepository>())
    }
}
