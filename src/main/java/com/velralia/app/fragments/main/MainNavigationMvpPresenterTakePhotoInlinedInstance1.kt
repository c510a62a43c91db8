/*
 * Kodein type token that keeps the GenerateFaceCallback type for instance lookup at runtime.
 */
package com.velralia.app.fragments.main

import com.velralia.app.fragments.emojimaker.GenerateFaceCallback

import org.kodein.di.TypeReference

class `MainNavigationMvpPresenter$takePhoto$$inlined$instance$1`: TypeReference<GenerateFaceCallback>() {}
