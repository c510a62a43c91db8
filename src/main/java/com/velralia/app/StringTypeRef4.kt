package com.velralia.app

import org.kodein.type.TypeReference

/**
 * Same String type as StringTypeRef; a distinct class, an identical token.
 */
internal class StringTypeRef4 : TypeReference<String>()
