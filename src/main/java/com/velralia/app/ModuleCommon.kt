/*
 * Builds the Kodein module "Common", which wires the app's shared services for the given
 * Application. Platform objects and system services come first, then the tagged constants and the
 * two tagged model interpreters, then one binding per type that callers look up. Most bindings are
 * singletons: the builder runs on the first lookup and its object is kept for the life of the
 * container. The use cases and repositories bound with provider are built anew on every lookup.
 * Each builder is handed the binding's retrieval scope, so it can resolve its own dependencies
 * from this same container when it first runs.
 */
package com.velralia.app

import com.velralia.app.feature.friendmoji.AddFaceUrlRepository
import com.velralia.app.friendmojis.AddFaceUrlBuilder
import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import android.hardware.SensorManager
import android.view.inputmethod.InputMethodManager
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.WorkManager
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.analytics.AnalyticsServiceCurrentScreenSender
import com.velralia.app.analytics.FaceAnalyticsService
import com.velralia.app.data.repositories.ActionUnitsRepository
import com.velralia.app.data.repositories.ApplicationNameRepositoryImpl
import com.velralia.app.data.repositories.CacheRepository
import com.velralia.app.data.repositories.LocalNotificationIdRepository
import com.velralia.app.feature.settings.BannerVisibilityManager
import com.velralia.app.feature.settings.SendUserLogsUseCase
import com.velralia.app.fragments.emojimaker.GenerateActionUnitsCallback
import com.velralia.app.fragments.emojimaker.GenerateFaceInteractor
import com.velralia.app.fragments.emojimaker.navigation.SelectFaceAndProbablyAddFriendUseCase
import com.velralia.app.fragments.main.MainNavigationInteractor
import com.velralia.app.fragments.main.OpenStickerConstructorUseCase
import com.velralia.app.main.BranchUseCase
import com.velralia.app.main.InitialScreenUseCase
import com.velralia.app.main.IntentActionViewUseCase
import com.velralia.app.monetization.BillingStringRepository
import com.velralia.app.monetization.PurchaseAnalyticsService
import com.velralia.app.notification.local.LocalNotificationPresenter
import com.velralia.app.notification.local.workers.onboarding.LocalNotificationsTimeBasedWorkerScheduler
import com.velralia.app.onesignal.OneSignalModule
import com.velralia.app.share.ShareStickerUseCase
import com.velralia.app.signup.SignUpModule
import com.velralia.app.stories.StoriesModule
import com.velralia.app.utils.EmojiGeneratorService
import com.velralia.app.widgets.data.StickersTabDataRepository
import com.velralia.core.ActivityNavigator
import com.velralia.core.ApplicationContext
import com.velralia.core.ApplicationMetadataService
import com.velralia.core.ChangeFaceStyleService
import com.velralia.core.DiTag
import com.velralia.core.ErrorDialogManager
import com.velralia.core.IntentService
import com.velralia.core.OpenApplicationSystemSettingsUseCase
import com.velralia.core.OneSignalUserIdRepository
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.ProfileStorage
import com.velralia.core.SendEmailUseCase
import com.velralia.core.SnackbarManager
import com.velralia.core.StickerDownloadService
import com.velralia.core.StickerImageDownloadService
import com.velralia.core.StickerShareService
import com.velralia.core.ToastManager
import com.velralia.core.analytics.ABTestService
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.analytics.CurrentScreenAnalytics
import com.velralia.core.analytics.RemoteConfigAnalyticsService
import com.velralia.core.data.SessionTokenRepository
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.StoreRepository
import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.data.repository.ApplicationNameRepository
import com.velralia.core.data.repository.ApplicationMutationRepository
import com.velralia.core.data.repository.BitmapRepository
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.CommonRepository
import com.velralia.core.data.repository.ContactFaceRepository
import com.velralia.core.data.repository.ContactItemViewDataRepository
import com.velralia.core.data.repository.ContactRepository
import com.velralia.core.data.repository.DebugFileRepository
import com.velralia.core.data.repository.DisplayDensityRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSortRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.EmotionsRepository
import com.velralia.core.data.repository.FaceIconUrlRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import com.velralia.core.data.repository.IntentRepository
import com.velralia.core.data.repository.LocaleRepository
import com.velralia.core.data.repository.MonetizationBannerAnimeFaceRepository
import com.velralia.core.data.repository.RandomFaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.ShareImageIntentRepository
import com.velralia.core.data.repository.ShareItemRepository
import com.velralia.core.data.repository.SharedItemRepository
import com.velralia.core.data.repository.StickerImageAnalytics
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.data.repository.StickerPackExportedEmojiRepository
import com.velralia.core.data.repository.StickerPackExportedRepository
import com.velralia.core.data.repository.StickerPackExternalRepository
import com.velralia.core.data.repository.StickerPackLocalRepository
import com.velralia.core.data.repository.StickerPackRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StickerPathRepository
import com.velralia.core.data.repository.Sticker2Repository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.StickerSearchTfIdfHelper
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.data.repository.SuggestionRepository
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.data.repository.WordnetSynsRepository
import com.velralia.core.data.repository.YandexMetricaRepository
import com.velralia.core.emoji.EmojiUtils
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.MirrorNetworkServiceFactory
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.core.progress.ProgressBarManager
import com.velralia.core.timber.DebugFileLoggerProvider
import com.velralia.core.utils.DevelopmentUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindConstant
import org.kodein.di.bindInstance
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.registerContextFinder
import org.kodein.di.singleton
import org.tensorflow.lite.Interpreter

/**
 * The application-wide bindings. Each one is built by its builder in this package; an
 * implementation is bound under the interface that its users look up.
 */
fun moduleCommon(app: Application) = DI.Module("Common") {
    // The Application itself is bound as Context, so every lookup of Context in this container
    // gets the application context and never an activity.
    bindInstance<Context> { app }
    // This builder is first given the Application, and the result is then called with the
    // retrieval scope; most builders below get the scope alone. Either way, the singleton runs it
    // once, on the first lookup of ApplicationContext.
    bind<ApplicationContext>() with singleton { ApplicationContextFactory(app)(this) }
    // Each system service and manager from here on is a singleton: its builder runs on the first
    // lookup, and every later lookup returns the same object for as long as this container lives.
    bind<Resources>() with singleton { ResourcesFactory(this) }
    bind<AssetManager>() with singleton { AssetManagerBinding(this) }
    bind<ContentResolver>() with singleton { ContentResolverBinding(this) }
    bind<InputMethodManager>() with singleton { InputMethodManagerFactory(this) }
    bind<SensorManager>() with singleton { SensorManagerFactory(this) }
    bind<NotificationManagerCompat>() with singleton { NotificationManagerCompatFactory(this) }
    bind<LocalBroadcastManager>() with singleton { LocalBroadcastManagerBinding(this) }
    bind<WorkManager>() with singleton { WorkManagerFactory(this) }
    // One coroutine scope is shared by everyone who asks for CoroutineScope, so work launched in
    // it belongs to no single screen and outlives the screen that started it, as long as the scope
    // itself is not cancelled.
    bind<CoroutineScope>() with singleton { DefaultCoroutineScopeProvider(this) }
    // One Json configuration serves every lookup of Json, so all readers and writers that use it
    // share its settings.
    bind<Json>() with singleton { JsonBinding()(this) }

    // Constants are bound by tag, and a lookup must name the same tag and the same type; a String
    // constant is not found when it is asked for as another type.
    bindConstant(tag = DiTag.DEEPLINK_SCHEME) { BuildConfig.DEEPLINK_SCHEME }
    // The authority is built from the application id: for an id a.b.c it is a.b.c.fileprovider, so
    // builds with different ids get different authorities.
    bindConstant(tag = DiTag.FILE_PROVIDER_AUTHORITY) { "${BuildConfig.APPLICATION_ID}.fileprovider" }
    // The two link domains and the prefix are fixed values, the same in every build, unlike the
    // scheme and the authority above, which come from BuildConfig.
    bindConstant(tag = DiTag.DYNAMIC_LINKS_DOMAIN) { "link.faces-app.example" }
    bindConstant(tag = DiTag.DYNAMIC_LINKS_DOMAIN_COMPAT) { "faces-app.example" }
    bindConstant(tag = DiTag.DYNAMIC_LINKS_PREFIX) { "/share" }
    // This tag is a bare string rather than a DiTag constant, so any lookup must spell it exactly
    // the same way.
    bindConstant(tag = "isDevelopment") { DevelopmentUtils.isDevelopmentBuild }
    // The suppression covers the deprecated flag read in the next binding.
    // ApplicationMetadataServiceImpl reads the same flag.
    @Suppress("DEPRECATION")
    bindConstant(tag = DiTag.IS_OBLIK) { DevelopmentUtils.isOblik }
    // Two Interpreter singletons share one type and differ only by tag, so every lookup must give
    // its tag; a lookup without a tag matches neither binding. Each tag keeps its own interpreter,
    // created on its first lookup.
    bind<Interpreter>(tag = "face-detector") with singleton { DetectorInterpreterBinding(this) }
    bind<Interpreter>(tag = "action-units-detector") with singleton { MobileNetInterpreterBinding(this) }

    // Unlike the lines around it, this binds no type; it hands SessionContextFinder to the
    // container as a context finder.
    registerContextFinder(SessionContextFinder)

    // The remaining bindings map each type that callers look up to the builder that makes it,
    // mostly in alphabetical order. The order has no effect on lookups, because each builder runs
    // only when its type is first asked for.
    bind<ProfileStorage>() with singleton { ProfileStorageFactory(this) }
    bind<ABTestService>() with singleton { ABTestServiceFactory(this) }
    bind<ActionUnitsRepository>() with singleton { ActionUnitsRepositoryFactory(this) }
    bind<ActivityNavigator>() with singleton { ActivityNavigatorFactory(this) }
    // AmplitudeModuleBinding is given the Application directly as well as the scope, like the
    // ApplicationContext builder above.
    bind<AmplitudeModule>() with singleton { AmplitudeModuleBinding(app)(this) }
    bind<AmplitudeDeviceIdProvider>() with singleton { AmplitudeModuleProvider(this) }
    bind<AnalyticsServiceCurrentScreenSender>() with singleton { AnalyticsServiceCurrentScreenSenderBinding(this) }
    bind<ApiEndpointRepository>() with singleton { ApiEndpointRepositoryBinding()(this) }
    bind<ApplicationMetadataService>() with singleton { ApplicationMetadataServiceProvider(this) }
    // The app name is read from resources once, on the first lookup, and then kept; a later change
    // of locale does not change the name that this singleton holds.
    bind<ApplicationNameRepository>() with singleton { ApplicationNameRepositoryImpl(app.getString(R.string.app_name)) }
    bind<ApplicationMutationRepository>() with singleton { ApplicationMutationRepositoryFactory(this) }
    bind<BannerVisibilityManager>() with singleton { BannerVisibilityManagerBinding()(this) }
    bind<BillingStringRepository>() with singleton { BillingStringRepositoryProvider(this) }
    // This type is bound with provider, not singleton, so each lookup of BitmapRepository runs the
    // builder again and gets a new object that no other caller shares.
    bind<BitmapRepository>() with provider { BitmapRepositoryProvider(this) }
    // AddFaceUrlBuilder is bound as a ready instance, so the container never builds it, and every
    // lookup returns that same object.
    bindInstance<AddFaceUrlRepository> { AddFaceUrlBuilder }
    // As with the other use cases bound with provider, a caller that looks this up twice gets two
    // separate objects.
    bind<BranchUseCase>() with provider { BranchUseCaseProvider(this) }
    bind<CacheRepository>() with singleton { CacheRepositoryFactory(this) }
    bind<CategoryRepository>() with singleton { CategoryRepositoryFactory(this) }
    bind<ChangeFaceStyleService>() with singleton { ChangeFaceStyleServiceBinding(this) }
    bind<CommonRepository>() with singleton { CommonRepositoryFactory(this) }
    bind<ContactFaceRepository>() with singleton { ContactFaceRepositoryFactory(this) }
    bind<ContactItemViewDataRepository>() with singleton { ContactItemViewDataRepositoryFactory(this) }
    bind<ContactRepository>() with singleton { ContactRepositoryBinding(this) }
    bind<CreateFirstFaceNavigator>() with singleton { CreateFirstFaceNavigatorProvider(this) }
    bind<CurrentScreenAnalytics>() with singleton { CurrentScreenAnalyticsBinding(this) }
    bind<DebugFileLoggerProvider>() with singleton { DebugFileLoggerProviderBinding(this) }
    // DebugFileRepository is a provider even though DebugFileLoggerProvider just above is a
    // singleton, so each lookup builds a new repository.
    bind<DebugFileRepository>() with provider { DebugFileRepositoryFactory(this) }
    bind<DisplayDensityRepository>() with singleton { DisplayDensityRepositoryImplProvider(this) }
    bind<EmojiGeneratorService>() with singleton { EmojiGeneratorServiceBinding(this) }
    bind<EmojiRepository>() with singleton { EmojiRepositoryFactory(this) }
    bind<EmojiSortRepository>() with singleton { EmojiSortRepositoryProvider(this) }
    bind<EmojiSuggestionsRepository>() with singleton { EmojiSuggestionsRepositoryBinding(this) }
    bind<EmojiUtils>() with singleton { EmojiUtilsFactory(this) }
    bind<EmotionsRepository>() with singleton { EmotionsRepositoryProvider(this) }
    bind<ErrorDialogManager>() with singleton { ErrorDialogManagerFactory(this) }
    bind<FaceAnalyticsService>() with singleton { FaceAnalyticsServiceFactory(this) }
    bind<FaceIconUrlRepository>() with singleton { FaceIconUrlRepositoryProvider(this) }
    bind<FaceRepository>() with singleton { FaceRepositoryBinding(this) }
    bind<GenerateActionUnitsCallback>() with singleton { GenerateActionUnitsCallbackFactory(this) }
    bind<GenerateFaceInteractor>() with singleton { GenerateFaceInteractorProvider(this) }
    bind<HumanReadableErrorMessageRepository>() with singleton { HumanReadableErrorMessageRepositoryBinding(this) }
    // InitialScreenUseCase and IntentActionViewUseCase are both providers: each lookup builds a
    // fresh one.
    bind<InitialScreenUseCase>() with provider { InitialScreenUseCaseProvider(this) }
    bind<IntentActionViewUseCase>() with provider { IntentActionViewUseCaseProvider(this) }
    bind<IntentRepository>() with singleton { IntentRepositoryProvider(this) }
    bind<IntentService>() with singleton { IntentServiceBinding()(this) }
    bind<LocalNotificationIdRepository>() with singleton { LocalNotificationIdRepositoryFactory(this) }
    bind<LocalNotificationPresenter>() with singleton { LocalNotificationPresenterFactory(this) }
    bind<LocalNotificationsTimeBasedWorkerScheduler>() with singleton { LocalNotificationsTimeBasedWorkerSchedulerFactory(this) }
    bind<LocaleRepository>() with singleton { LocaleRepositoryFactory(this) }
    bind<LogoutUseCase>() with provider { LogoutUseCaseProvider(this) }
    bind<MainNavigationInteractor>() with singleton { MainNavigationInteractorBinding(this) }
    bind<MainNavigator>() with singleton { MainNavigatorFactory(this) }
    bind<MirrorApiRepository>() with singleton { MirrorApiRepositoryBinding(this) }
    bind<MirrorNavigator>() with singleton { MirrorNavigatorFactory(this) }
    bind<MirrorNetworkServiceFactory>() with singleton { MirrorNetworkServiceFactoryProvider(this) }
    // MirrorNetworkService has a binding of its own, separate from MirrorNetworkServiceFactory, so
    // everyone who asks for the service shares one instance.
    bind<MirrorNetworkService>() with singleton { MirrorNetworkServiceProvider(this) }
    bind<MonetizationBannerAnimeFaceRepository>() with singleton { MonetizationBannerAnimeFaceRepositorySingleton(this) }
    bind<OneSignalModule>() with singleton { OneSignalModuleBinding(this) }
    // OneSignalUserIdRepository is constructed directly with no arguments, so it takes nothing
    // from the container.
    bind<OneSignalUserIdRepository>() with singleton { OneSignalUserIdRepository() }
    bind<OpenApplicationSystemSettingsUseCase>() with provider { OpenApplicationSystemSettingsUseCaseFactory(this) }
    bind<OpenStickerConstructorUseCase>() with provider { OpenStickerConstructorUseCaseBinding(this) }
    bind<PermissionRequestsManager>() with singleton { PermissionRequestsManagerBinding(this) }
    bind<ProgressBarManager>() with singleton { ProgressBarManagerFactory(this) }
    bind<PurchaseAnalyticsService>() with singleton { PurchaseAnalyticsServiceProvider(this) }
    bind<RandomFaceRepository>() with singleton { RandomFaceRepositoryProvider(this) }
    bind<RemoteConfigAnalyticsService>() with singleton { RemoteConfigAnalyticsServiceBinding(this) }
    bind<RemoteConfigRepository>() with singleton { RemoteConfigRepositoryFactory(this) }
    bind<RemoteDataFetcher>() with singleton { RemoteDataFetcherSingleton(this) }
    bind<ReportFacebookAppLinkDataToAppMetricaInteractor>() with provider { ReportFacebookAppLinkDataToYandexMetricaInteractorFactory(this) }
    bind<SelectFaceAndProbablyAddFriendUseCase>() with provider { SelectFaceAndProbablyAddFriendUseCaseFactory(this) }
    bind<SendEmailUseCase>() with provider { SendEmailUseCaseProvider(this) }
    bind<SendUserLogsUseCase>() with provider { SendUserLogsUseCaseProvider(this) }
    bind<SessionTokenRepository>() with singleton { SessionTokenRepositoryFactory(this) }
    bind<ShareImageIntentRepository>() with singleton { ShareImageIntentRepositoryProvider(this) }
    bind<ShareItemRepository>() with singleton { ShareItemRepositoryFactory(this) }
    bind<ShareStickerUseCase>() with provider { ShareStickerUseCaseProvider(this) }
    bind<SharedItemRepository>() with singleton { SharedItemRepositoryBinding()(this) }
    bind<SignUpModule>() with singleton { SignUpModuleBinding(this) }
    bind<SnackbarManager>() with singleton { SnackbarManagerFactory(this) }
    bind<StickerDownloadService>() with singleton { StickerDownloadServiceBinding(this) }
    bind<StickerImageAnalytics>() with singleton { StickerImageAnalyticsBinding()(this) }
    bind<StickerImageDownloadService>() with singleton { StickerImageDownloadServiceBinding(this) }
    bind<StickerImageRepository>() with singleton { StickerImageRepositoryBinding()(this) }
    bind<StickerImageUrlRepository>() with singleton { StickerImageUrlRepositoryFactory(this) }
    bind<StickerImageUrlTemplateRepository>() with singleton { StickerImageUrlTemplateRepositoryProvider(this) }
    bind<StickerPackExportedEmojiRepository>() with singleton { StickerPackExportedEmojiRepositoryBinding(this) }
    bind<StickerPackExportedRepository>() with singleton { StickerPackExportedRepositoryBinding(this) }
    bind<StickerPackExternalRepository>() with singleton { StickerPackExternalRepositoryBinding(this) }
    bind<StickerPackLocalRepository>() with singleton { StickerPackLocalRepositoryBinding(this) }
    bind<StickerPackRepository>() with singleton { StickerPackRepositoryBinding(this) }
    bind<StickerPackSuggestionRepository>() with singleton { StickerPackSuggestionRepositoryFactory(this) }
    bind<StickerPathRepository>() with singleton { StickerPathRepositoryFactory(this) }
    bind<StickerRepository>() with singleton { StickerRepositoryFactory(this) }
    // Sticker2Repository is built in place. Each of the five instance() calls resolves the type of
    // the matching constructor parameter from this container, so every one of those types needs a
    // binding here or in another module of the same container.
    bind<Sticker2Repository>() with singleton { Sticker2Repository(instance(), instance(), instance(), instance(), instance()) }
    bind<StickerSearchTfIdfHelper>() with singleton { StickerSearchTfIdfHelperBinding(this) }
    bind<StickerShareService>() with singleton { StickerShareServiceBinding(this) }
    bind<StickersTabDataRepository>() with singleton { StickersTabDataRepositoryFactory(this) }
    bind<StoreRepository>() with singleton { StoreRepositoryImplFactory(this) }
    bind<StoriesModule>() with singleton { StoriesModuleBinding(this) }
    bind<StringRepository>() with singleton { StringRepositoryBinding(this) }
    bind<SuggestionRepository>() with singleton { SuggestionRepositoryFactory(this) }
    bind<ToastManager>() with singleton { ToastManagerBinding()(this) }
    bind<UserAgentRepository>() with singleton { UserAgentApplicationRepositoryBinding(this) }
    bind<WordnetSynsRepository>() with singleton { WordnetSynsRepositoryBinding(this) }
    // A second binding for any type above, in this module or in another module added to the same
    // container, makes the container fail to build unless overriding is allowed.
    bind<YandexMetricaRepository>() with singleton { YandexMetricaRepositoryBinding(this) }
}
