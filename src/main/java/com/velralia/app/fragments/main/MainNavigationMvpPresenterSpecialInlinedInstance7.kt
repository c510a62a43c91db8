/*
 * Kodein type token that keeps the RemoteDataFetcher type for instance lookup at runtime.
 */
package com.velralia.app.fragments.main

import com.velralia.core.network.RemoteDataFetcher

import org.kodein.di.TypeReference

class `MainNavigationMvpPresenter$$special$$inlined$instance$7`: TypeReference<RemoteDataFetcher>() {}
