package com.velralia.app

import org.kodein.type.TypeReference

/**
 * Captures MainNavigator, from this package, as a reified type via superType.
 */
internal class MainNavigatorTypeRef : TypeReference<MainNavigator>()
