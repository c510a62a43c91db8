/*
 * Carries ContentResolver as a generic argument so ContactRepositoryBinding can recover it through
 * superType.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.ContentResolver
import org.kodein.type.TypeReference

class ContactRepositoryContentResolverTypeReference : TypeReference<ContentResolver>()
