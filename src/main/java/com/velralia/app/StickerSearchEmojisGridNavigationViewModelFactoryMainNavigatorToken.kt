/*
 * Records MainNavigator, a type from this same package, as the generic superType used to build a
 * Kodein token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import org.kodein.type.TypeReference

class StickerSearchEmojisGridNavigationViewModelFactoryMainNavigatorToken :
    TypeReference<MainNavigator>()
