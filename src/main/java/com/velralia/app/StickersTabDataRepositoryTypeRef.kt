/*
 * Captures StickersTabDataRepository as a Kodein type reference; superType keeps the full type so
 * a type token can be built from it.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.widgets.data.StickersTabDataRepository
import org.kodein.type.TypeReference

internal class StickersTabDataRepositoryTypeRef : TypeReference<StickersTabDataRepository>()
