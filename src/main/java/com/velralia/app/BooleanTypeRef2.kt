/*
 * A second Boolean type reference, the same in content as BooleanTypeRef.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import org.kodein.type.TypeReference

internal class BooleanTypeRef2 : TypeReference<Boolean>()
