/*
 * Kodein type token that keeps the ProfileStorage type for instance lookup at runtime.
 */
package com.velralia.app.fragments.main

import com.velralia.core.ProfileStorage

import org.kodein.di.TypeReference

class `MainNavigationMvpPresenter$$special$$inlined$instance$1`: TypeReference<ProfileStorage>() {}
