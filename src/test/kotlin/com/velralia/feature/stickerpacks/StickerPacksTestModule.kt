package com.velralia.feature.stickerpacks

import android.app.Application
import android.content.ContentResolver
import android.content.res.AssetManager
import android.content.res.Resources
import androidx.room.Room
import com.velralia.app.AssetManagerBinding
import com.velralia.app.CategoryRepositoryFactory
import com.velralia.app.ContentResolverBinding
import com.velralia.app.EmojiRepositoryFactory
import com.velralia.app.EmojiSortRepositoryProvider
import com.velralia.app.EmojiSuggestionsRepositoryBinding
import com.velralia.app.EmojiUtilsFactory
import com.velralia.app.ProgressBarManagerFactory
import com.velralia.app.ResourcesFactory
import com.velralia.app.StickerDownloadServiceBinding
import com.velralia.app.StickerImageRepositoryBinding
import com.velralia.app.StickerPackExportedEmojiRepositoryBinding
import com.velralia.app.StickerPackExportedRepositoryBinding
import com.velralia.app.StickerPackExternalRepositoryBinding
import com.velralia.app.StickerPackLocalRepositoryBinding
import com.velralia.app.StickerPackRepositoryBinding
import com.velralia.app.StickerPackSuggestionRepositoryFactory
import com.velralia.app.StickerPackViewModelProvider
import com.velralia.app.StickerPathRepositoryFactory
import com.velralia.app.StickerRepositoryFactory
import com.velralia.app.StickerSearchTfIdfHelperBinding
import com.velralia.app.StringRepositoryBinding
import com.velralia.app.SuggestionRepositoryFactory
import com.velralia.app.WordnetSynsRepositoryBinding
import com.velralia.core.StickerDownloadService
import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.data.repository.ApplicationNameRepository
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSortRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.ExtendedPurchaseStatus
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.core.data.repository.StickerPackExportedEmojiRepository
import com.velralia.core.data.repository.StickerPackExportedRepository
import com.velralia.core.data.repository.StickerPackExternalRepository
import com.velralia.core.data.repository.StickerPackLocalRepository
import com.velralia.core.data.repository.StickerPackRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StickerPathRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.data.repository.SuggestionRepository
import com.velralia.core.data.repository.WordnetSynsRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.emoji.EmojiUtils
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.progress.ProgressBarManager
import com.velralia.core.data.repository.StickerSearchTfIdfHelper
import com.velralia.feature.keyboard.keyboardTestModule
import com.velralia.stubserver.MirrorStubServer
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindInstance
import org.kodein.di.provider
import org.kodein.di.singleton

/**
 * The sticker-pack module over the application bindings that its screens and exports reach, each
 * built by the app's own builder as moduleCommon binds it, with the server stand-in at [server].
 * The user is unpaid; the application name has no binding of its own in the tree yet.
 */
fun stickerPacksTestDI(app: Application, server: MirrorStubServer, events: MutableList<String>) = DI(allowSilentOverride = true) {
    import(keyboardTestModule(app, events))
    bind<ApiEndpointRepository>() with singleton {
        object : ApiEndpointRepository {
            override val apiEndpoint = server.url
        }
    }
    // A database in a file, as the app has: it reads beside a running transaction, which an
    // in-memory database with its one connection cannot.
    bind<MirrorDatabase>() with singleton {
        Room.databaseBuilder(app, MirrorDatabase::class.java, "sticker-packs-test").allowMainThreadQueries().build()
    }
    bind<ContentResolver>() with singleton { ContentResolverBinding(this) }
    bind<AssetManager>() with singleton { AssetManagerBinding(this) }
    bind<Resources>() with singleton { ResourcesFactory(this) }
    bind<StringRepository>() with singleton { StringRepositoryBinding(this) }
    bind<CategoryRepository>() with singleton { CategoryRepositoryFactory(this) }
    bind<EmojiRepository>() with singleton { EmojiRepositoryFactory(this) }
    bind<EmojiSortRepository>() with singleton { EmojiSortRepositoryProvider(this) }
    bind<EmojiSuggestionsRepository>() with singleton { EmojiSuggestionsRepositoryBinding(this) }
    bind<EmojiUtils>() with singleton { EmojiUtilsFactory(this) }
    bind<StickerDownloadService>() with singleton { StickerDownloadServiceBinding(this) }
    bind<StickerImageRepository>() with singleton { StickerImageRepositoryBinding()(this) }
    bind<StickerPackExportedEmojiRepository>() with singleton { StickerPackExportedEmojiRepositoryBinding(this) }
    bind<StickerPackExportedRepository>() with singleton { StickerPackExportedRepositoryBinding(this) }
    bind<StickerPackExternalRepository>() with singleton { StickerPackExternalRepositoryBinding(this) }
    bind<StickerPackLocalRepository>() with singleton { StickerPackLocalRepositoryBinding(this) }
    bind<StickerPackRepository>() with singleton { StickerPackRepositoryBinding(this) }
    bind<StickerPackSuggestionRepository>() with singleton { StickerPackSuggestionRepositoryFactory(this) }
    bind<StickerPathRepository>() with singleton { StickerPathRepositoryFactory(this) }
    bind<StickerRepository>() with singleton { StickerRepositoryFactory(this) }
    bind<StickerSearchTfIdfHelper>() with singleton { StickerSearchTfIdfHelperBinding(this) }
    bind<SuggestionRepository>() with singleton { SuggestionRepositoryFactory(this) }
    bind<WordnetSynsRepository>() with singleton { WordnetSynsRepositoryBinding(this) }
    bind<ProgressBarManager>() with singleton { ProgressBarManagerFactory(this) }
    bind<ApplicationNameRepository>() with singleton {
        object : ApplicationNameRepository {
            override val applicationName = "Mirror"
        }
    }
    bind<BillingService>() with singleton { UnpaidBillingService() }
    bind<BillingRepository>() with singleton { UnpaidBillingRepository() }
    import(StickerPacksDiModule)
    bind<StickerPackViewModel>() with provider { StickerPackViewModelProvider(this) }
}
