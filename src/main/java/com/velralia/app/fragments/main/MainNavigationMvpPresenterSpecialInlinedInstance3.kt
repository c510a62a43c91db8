/*
 * Kodein type token that keeps the FaceRepository type for instance lookup at runtime.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.repository.FaceRepository

import org.kodein.di.TypeReference

class `MainNavigationMvpPresenter$$special$$inlined$instance$3`: TypeReference<FaceRepository>() {}
