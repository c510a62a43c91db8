/*
 * Declares the singleton-scoped Dagger component that builds its graph from MirrorModule and
 * injects EmojisFragment.
 */
package com.velralia.app.dagger

import com.velralia.app.fragments.main.EmojisFragment

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [MirrorModule::class])
interface MirrorComponent {

    fun inject(fragment: EmojisFragment)

}
