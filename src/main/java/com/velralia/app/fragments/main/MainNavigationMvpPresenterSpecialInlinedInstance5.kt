/*
 * Kodein type token that keeps the RemoteConfigRepository type for instance lookup at runtime.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.repository.RemoteConfigRepository

import org.kodein.di.TypeReference

class `MainNavigationMvpPresenter$$special$$inlined$instance$5`: TypeReference<RemoteConfigRepository>() {}
