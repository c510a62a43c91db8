/*
 * Captures BannerVisibilityManager as a Kodein type reference; superType keeps the full type so a
 * type token can be built from it.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.feature.settings.BannerVisibilityManager
import org.kodein.type.TypeReference

internal class BannerVisibilityManagerTypeRef : TypeReference<BannerVisibilityManager>()
