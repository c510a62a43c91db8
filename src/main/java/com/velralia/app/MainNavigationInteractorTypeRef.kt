/*
 * Captures MainNavigationInteractor as a Kodein type reference; superType keeps the full type so a
 * type token can be built from it.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.fragments.main.MainNavigationInteractor
import org.kodein.type.TypeReference

internal class MainNavigationInteractorTypeRef : TypeReference<MainNavigationInteractor>()
