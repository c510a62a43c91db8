/*
 * Captures CreateFirstFaceNavigator as a Kodein type reference whose superType keeps its type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import org.kodein.type.TypeReference

internal class CreateFirstFaceNavigatorTypeRef : TypeReference<CreateFirstFaceNavigator>()
