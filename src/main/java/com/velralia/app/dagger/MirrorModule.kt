/*
 * Supplies the application passed to the constructor to the Dagger graph and derives
 * ProfileStorage from that application's profileStorage property.
 */
package com.velralia.app.dagger

import com.velralia.app.MirrorApplication
import com.velralia.app.ProfileStorage

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class MirrorModule(private val application: MirrorApplication) {

    @Provides
    @Singleton
    fun providesMirrorApplication(): MirrorApplication {
        return application
    }

    @Provides
    @Singleton
    fun provideProfileStorage(application: MirrorApplication): ProfileStorage {
        return application.profileStorage
    }

}
