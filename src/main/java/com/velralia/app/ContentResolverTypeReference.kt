/*
 * Fixes ContentResolver as the generic supertype argument so Kodein can read that type at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.ContentResolver
import org.kodein.type.TypeReference

class ContentResolverTypeReference : TypeReference<ContentResolver>()
