/*
 * Kodein type token that keeps the CacheRepository type for instance lookup at runtime.
 */
package com.velralia.app.fragments.main

import com.velralia.app.data.repositories.CacheRepository

import org.kodein.di.TypeReference

class `MainNavigationMvpPresenter$$special$$inlined$instance$4`: TypeReference<CacheRepository>() {}
