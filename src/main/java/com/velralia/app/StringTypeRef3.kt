/*
 * A third String type reference, the same in content as StringTypeRef.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import org.kodein.type.TypeReference

internal class StringTypeRef3 : TypeReference<String>()
