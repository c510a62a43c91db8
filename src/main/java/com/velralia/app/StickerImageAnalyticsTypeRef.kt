package com.velralia.app

import com.velralia.core.data.repository.StickerImageAnalytics
import org.kodein.type.TypeReference

/**
 * Captures StickerImageAnalytics as a reified type, read back through superType.
 */
internal class StickerImageAnalyticsTypeRef : TypeReference<StickerImageAnalytics>()
