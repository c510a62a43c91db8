/*
 * Declares the Kodein dependency-injection modules that wire up image loading, the local Room
 * databases, the analytics dispatcher and every screen's view model. Each binding is a recipe that
 * the container runs when its type is first requested, except the eager mirror database, which is
 * built as soon as the container starts. Recipes pull their collaborators through instance(),
 * resolved by type. Some of these collaborators are not bound here: Context, the repositories, the
 * Amplitude and OneSignal senders, and AnalyticsService. The container that imports these modules
 * must therefore bind them too, or resolution fails at request time.
 */
package com.velralia.app

import android.content.Context
import com.velralia.app.activities.MainActivityViewModel
import com.velralia.app.data.repositories.AnalyticsCtrEventRepository
import com.velralia.app.data.repositories.AnalyticsKeyboardEventRepository
import com.velralia.app.feature.friendmoji.CreateContactFaceNavigationViewModel
import com.velralia.app.feature.friendmoji.CreateContactFaceNavigationViewModelParams
import com.velralia.app.fragments.emojimaker.GenerateActionUnitsViewModel
import com.velralia.app.fragments.emojimaker.GenerateFaceViewModel
import com.velralia.app.fragments.emojimaker.RateFaceViewModel
import com.velralia.app.fragments.emojimaker.navigation.CreateFirstFaceNavigationViewModel
import com.velralia.app.fragments.emojimaker.navigation.EmojiUpdateNavigationViewModel
import com.velralia.app.fragments.main.ChooseFaceStyleViewModel
import com.velralia.app.fragments.main.EmojisNavigationViewModel
import com.velralia.app.fragments.main.EmojisViewModel
import com.velralia.app.fragments.main.ErrorDialogViewModel
import com.velralia.app.fragments.main.InviteFriendsViewModel
import com.velralia.app.fragments.main.MainNavigationFragmentArgs
import com.velralia.app.fragments.main.MainNavigationViewModel
import com.velralia.app.fragments.main.ProgressBarViewModel
import com.velralia.app.fragments.main.SelectLocaleViewModel
import com.velralia.app.fragments.main.SexSelectorViewModel
import com.velralia.app.fragments.main.StickerShareFeedbackViewModel
import com.velralia.app.fragments.main.search.StickerSearchEmojisGridNavigationViewModel
import com.velralia.app.fragments.main.search.StickerSearchNavigationViewModel
import com.velralia.app.fragments.main.search.StickerSearchNavigationViewModelParams
import com.velralia.app.fragments.main.share.ShareStickerFragment
import com.velralia.app.fragments.main.share.ShareStickerViewModel
import com.velralia.app.monetization.MonetizationOnboardingViewModel
import com.velralia.app.monetization.MonetizationPromoViewModel
import com.velralia.app.monetization.fragments.MonetizationOnboardingArgs
import com.velralia.core.StickerSearchViewModel
import com.velralia.core.StickerSearchViewModelParams
import com.velralia.core.data.Face
import com.velralia.feature.emojisgrid.EmojisGridViewModel
import com.velralia.feature.emojisgrid.EmojisGridViewModelParams
import com.velralia.feature.emojisgrid.SelectedEmojisViewModel
import com.velralia.feature.facepicker.FacePickerViewModel
import com.velralia.feature.stickerpacks.StickerPackViewModel
import android.os.Bundle
import androidx.room.Room
import com.velralia.app.analytics.AppMetricaSender
import com.velralia.app.coil.ShareTargetItemFetcherFactory
import com.velralia.app.coil.StickerFetcherFactory
import com.velralia.app.coil.StickerKeyer
import com.velralia.core.AnalyticsService
import com.velralia.core.analytics.mira.AnalyticsServiceSender
import com.velralia.core.data.analytics.room.AnalyticsDatabase
import com.velralia.core.data.repository.ShareItemRepository
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.mira.Mira
import com.velralia.mira.MiraConfiguration
import com.velralia.mira.senders.AmplitudeSender
import com.velralia.mira.senders.OneSignalSender
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.eagerSingleton
import org.kodein.di.factory
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

/**
 * Each Coil helper is a singleton, so one fetcher or keyer built around its repository is shared
 * for the container's lifetime.
 */
val moduleCoil = DI.Module("Coil") {
    bind<ShareTargetItemFetcherFactory>() with singleton {
        ShareTargetItemFetcherFactory(instance<ShareItemRepository>())
    }

    bind<StickerFetcherFactory>() with singleton {
        StickerFetcherFactory(instance<StickerImageRepository>())
    }

    bind<StickerKeyer>() with singleton {
        StickerKeyer(instance<StickerImageUrlRepository>())
    }
}

/**
 * eagerSingleton runs this builder when the container is created rather than on first request.
 */
val moduleMirrorDatabase = DI.Module("MirrorDatabase") {
    bind<MirrorDatabase>() with eagerSingleton {
        // The spread operator turns the migration array, which is built from the context, into
        // Room's vararg parameter; the resulting migrations are registered before build().
        Room.databaseBuilder(
            instance<Context>(),
            MirrorDatabase::class.java,
            MirrorDatabase.NAME
        )
            .addMigrations(*MirrorDatabase.createMigrationsArray(
                context = instance<Context>()
            ))
            .build()
    }

    // The keyboard's analytics events and the upload worker read and write this database.
    bind<AnalyticsDatabase>() with singleton {
        // Unlike the mirror database, this one is a lazy singleton, so it is only built when the
        // analytics code first asks for it.
        Room.databaseBuilder(
            instance<Context>(),
            AnalyticsDatabase::class.java,
            AnalyticsDatabase.NAME
        )
            .addMigrations(*AnalyticsDatabase.MIGRATIONS)
            .build()
    }
    // The untyped instance() resolves whatever type the repository's constructor declares. Both
    // repositories are singletons, so every caller shares one repository object each.
    bind<AnalyticsKeyboardEventRepository>() with singleton { AnalyticsKeyboardEventRepository(instance()) }
    bind<AnalyticsCtrEventRepository>() with singleton { AnalyticsCtrEventRepository(instance()) }
}

val moduleMira = DI.Module("Mira") {
    bind<MiraConfiguration>() with singleton {
        // The builder requires the Amplitude and OneSignal senders from the container. Two more
        // senders are then attached: a Firebase sender that wraps the container's
        // AnalyticsService, and an AppMetrica sender constructed directly, with no dependencies.
        MiraConfiguration.Builder(
            amplitudeSender = instance<AmplitudeSender>(),
            oneSignalSender = instance<OneSignalSender>()
        )
            .setFirebaseSender(
                sender = AnalyticsServiceSender(instance<AnalyticsService>())
            )
            .setYandexMetricaSender(
                sender = AppMetricaSender()
            )
            .build()
    }

    // Mira is a singleton over the single shared configuration, so all analytics calls go through
    // one dispatcher instance.
    bind<Mira>() with singleton {
        Mira(instance<MiraConfiguration>())
    }
}

/**
 * The bindings are kept in a separate builder extension so this module declaration stays short.
 */
val moduleViewModels = DI.Module("ViewModels") {
    configureViewModels()
}

/**
 * The view models: a provider for those built from the container alone, a factory for those that
 * also take their screen's arguments.
 */
private fun DI.Builder.configureViewModels() {
    // The container caches nothing under a provider: every request builds a new view model. With a
    // factory, the caller must supply the argument value on each request.
    bind<MainActivityViewModel>() with provider { mainActivityViewModelFactory() }
    bind<MainNavigationViewModel>() with factory { args: MainNavigationFragmentArgs -> mainNavigationViewModelFactory(args) }
    // Capitalised helpers receive the binding's DI context explicitly as this, so they can resolve
    // their own dependencies. The lowercase helpers are called without it.
    bind<ChooseFaceStyleViewModel>() with factory { arguments: Bundle -> ChooseFaceStyleViewModelFactory(this, arguments) }
    bind<CreateContactFaceNavigationViewModel>() with factory { params: CreateContactFaceNavigationViewModelParams ->
        createContactFaceNavigationViewModelFactory(params)
    }
    // This view model takes no screen arguments, so a provider is enough.
    bind<CreateFirstFaceNavigationViewModel>() with provider { CreateFirstFaceNavigationViewModelProvider(this) }
    bind<EmojiUpdateNavigationViewModel>() with factory { arguments: Bundle -> EmojiUpdateNavigationViewModelFactory(this, arguments) }
    // The grid is parameterised by a dedicated params object, not a raw Bundle, so callers pass
    // typed values.
    bind<EmojisGridViewModel>() with factory { params: EmojisGridViewModelParams -> EmojisGridViewModelFactory(this, params) }
    bind<EmojisNavigationViewModel>() with factory { arguments: Bundle -> EmojisNavigationViewModelFactory(this, arguments) }
    bind<EmojisViewModel>() with provider { EmojisViewModelFactory(this) }
    bind<ErrorDialogViewModel>() with provider { errorDialogViewModelFactory() }
    bind<FacePickerViewModel>() with provider { FacePickerViewModelFactory(this) }
    bind<GenerateActionUnitsViewModel>() with provider { GenerateActionUnitsViewModelFactory(this) }
    // The emoji-maker screen reads its inputs from the fragment's Bundle, which is forwarded
    // untouched to the helper.
    bind<GenerateFaceViewModel>() with factory { arguments: Bundle -> GenerateFaceViewModelFactory(this, arguments) }
    bind<InviteFriendsViewModel>() with provider { InviteFriendsViewModelProvider(this) }
    // The factory is keyed on the onboarding arguments, so each request must pass an
    // MonetizationOnboardingArgs value.
    bind<MonetizationOnboardingViewModel>() with factory { args: MonetizationOnboardingArgs ->
        MonetizationOnboardingViewModelFactory(this, args)
    }
    // The promo view model's parameter type is nested inside the view model class itself.
    bind<MonetizationPromoViewModel>() with factory { params: MonetizationPromoViewModel.Params ->
        MonetizationPromoViewModelFactory(this, params)
    }
    bind<ProgressBarViewModel>() with provider { progressBarViewModelFactory() }
    // A RateFaceViewModel is built per Face passed in, so rating a different face means requesting
    // a new instance.
    bind<RateFaceViewModel>() with factory { face: Face -> rateFaceViewModelFactory(face) }
    bind<SelectLocaleViewModel>() with provider { SelectLocaleViewModelProvider(this) }
    bind<SelectedEmojisViewModel>() with provider { SelectedEmojisViewModelProvider(this) }
    bind<SexSelectorViewModel>() with provider { SexSelectorViewModelFactory(this) }
    // This view model is built inline. Each of the ten instance() calls resolves the type of its
    // matching constructor parameter. Two parameters of the same type would receive the same
    // binding, and any constructor change must keep the count of instance() calls in step.
    bind<ShareStickerViewModel>() with factory { arguments: ShareStickerFragment.Arguments ->
        ShareStickerViewModel(arguments, instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance())
    }
    bind<StickerPackViewModel>() with provider { StickerPackViewModelProvider(this) }
    // Sticker-search grid navigation reads its inputs from a Bundle, like the other navigation
    // factories.
    bind<StickerSearchEmojisGridNavigationViewModel>() with factory { arguments: Bundle ->
        StickerSearchEmojisGridNavigationViewModelFactory(this, arguments)
    }
    // The navigation view model and the search view model on the next binding each take their own
    // params type.
    bind<StickerSearchNavigationViewModel>() with factory { params: StickerSearchNavigationViewModelParams ->
        StickerSearchNavigationViewModelFactory(this, params)
    }
    // StickerSearchViewModel lives in the core package but is still bound here with a factory
    // keyed on its params.
    bind<StickerSearchViewModel>() with factory { params: StickerSearchViewModelParams -> StickerSearchViewModelFactory(this, params) }
    // Like the other provider bindings, the feedback view model is rebuilt on every request.
    bind<StickerShareFeedbackViewModel>() with provider { StickerShareFeedbackViewModelFactory(this) }
}
