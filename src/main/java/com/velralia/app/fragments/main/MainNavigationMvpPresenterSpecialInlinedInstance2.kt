/*
 * Kodein type token that keeps the CommonRepository type for instance lookup at runtime.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.repository.CommonRepository

import org.kodein.di.TypeReference

class `MainNavigationMvpPresenter$$special$$inlined$instance$2`: TypeReference<CommonRepository>() {}
