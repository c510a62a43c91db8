package com.velralia.feature.keyboard

import com.velralia.core.data.repository.KeyboardMetadataRepository
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

val keyboardDiModule = DI.Module("Keyboard") {
    bind<KeyboardMetadataRepository>() with singleton { KeyboardMetadataRepositoryImpl(instance(), instance()) }
}
