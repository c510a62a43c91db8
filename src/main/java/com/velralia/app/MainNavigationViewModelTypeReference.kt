/*
 * Kodein type token for MainNavigationViewModel, kept in the generic TypeReference superclass for
 * lookup at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.fragments.main.MainNavigationViewModel
import org.kodein.type.TypeReference

class MainNavigationViewModelTypeReference : TypeReference<MainNavigationViewModel>()
