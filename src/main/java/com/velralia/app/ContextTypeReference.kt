/*
 * Subclassing TypeReference with Context as its argument gives Kodein a runtime type token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context
import org.kodein.type.TypeReference

class ContextTypeReference : TypeReference<Context>()
