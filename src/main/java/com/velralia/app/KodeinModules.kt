package com.velralia.app

import android.content.Context
import androidx.room.Room
import com.velralia.app.analytics.AppMetricaSender
import com.velralia.app.coil.ShareTargetItemFetcherFactory
import com.velralia.app.coil.StickerFetcherFactory
import com.velralia.app.coil.StickerKeyer
import com.velralia.core.AnalyticsService
import com.velralia.core.analytics.mira.AnalyticsServiceSender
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
import org.kodein.di.instance
import org.kodein.di.singleton

/**
 * These singletons resolve their repositories from other modules on first use, so a missing
 * binding fails then, not when this module loads.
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

val moduleMirrorDatabase = DI.Module("MirrorDatabase") {
    // eagerSingleton builds this database as soon as the DI container is created, rather than on
    // first request, so a failing builder shows up at startup.
    bind<MirrorDatabase>() with eagerSingleton {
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
}

val moduleMira = DI.Module("Mira") {
    bind<MiraConfiguration>() with singleton {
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

    // Mira takes the shared MiraConfiguration singleton, so all lookups use one configuration.
    bind<Mira>() with singleton {
        Mira(instance<MiraConfiguration>())
    }
}

val moduleViewModels = DI.Module("ViewModels") {
    configureViewModels()
}
