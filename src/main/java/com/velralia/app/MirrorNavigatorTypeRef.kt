/*
 * Holds MirrorNavigator as a generic supertype for building its Kodein type token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import org.kodein.type.TypeReference

class MirrorNavigatorTypeRef : TypeReference<MirrorNavigator>()
