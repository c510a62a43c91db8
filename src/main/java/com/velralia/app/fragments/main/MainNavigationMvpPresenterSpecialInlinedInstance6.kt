/*
 * Kodein type token that keeps the MirrorNetworkService type for instance lookup at runtime.
 */
package com.velralia.app.fragments.main

import com.velralia.core.network.service.MirrorNetworkService

import org.kodein.di.TypeReference

class `MainNavigationMvpPresenter$$special$$inlined$instance$6`: TypeReference<MirrorNetworkService>() {}
