package com.velralia.app

import org.kodein.type.TypeReference

/**
 * Subclassing keeps MirrorNavigator, from this package, as a runtime type argument.
 */
internal class MirrorNavigatorTypeRef : TypeReference<MirrorNavigator>()
