package com.velralia.app

import com.velralia.app.fragments.main.MainNavigationInteractor
import org.kodein.type.TypeReference

/**
 * Captures MainNavigationInteractor as the generic argument readable at runtime via superType.
 */
internal class MainNavigationInteractorTypeRef : TypeReference<MainNavigationInteractor>()
