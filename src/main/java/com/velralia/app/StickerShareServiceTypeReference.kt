package com.velralia.app

import com.velralia.core.StickerShareService
import org.kodein.type.TypeReference

class StickerShareServiceTypeReference : TypeReference<StickerShareService>()
