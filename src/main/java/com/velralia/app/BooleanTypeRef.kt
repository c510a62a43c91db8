/*
 * Captures Boolean as a Kodein type reference whose superType keeps the type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import org.kodein.type.TypeReference

internal class BooleanTypeRef : TypeReference<Boolean>()
