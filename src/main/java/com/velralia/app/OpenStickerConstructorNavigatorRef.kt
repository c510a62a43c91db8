/*
 * Type key capturing MainNavigator for the OpenStickerConstructorUseCase binding.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import org.kodein.type.TypeReference

class OpenStickerConstructorNavigatorRef : TypeReference<MainNavigator>()
