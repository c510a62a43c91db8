/*
 * Kodein type token for MainActivityViewModel, kept in the generic TypeReference superclass for
 * lookup at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.activities.MainActivityViewModel
import org.kodein.type.TypeReference

class MainActivityViewModelTypeReference : TypeReference<MainActivityViewModel>()
