package com.velralia.app

import org.kodein.type.TypeReference

/**
 * Subclassing keeps MirrorNavigator in the generic superclass, which superType returns.
 */
class MirrorNavigatorTypeRef : TypeReference<MirrorNavigator>()
