package com.velralia.app

import com.velralia.core.StickerImageDownloadService
import org.kodein.type.TypeReference

class StickerImageDownloadServiceTypeReference : TypeReference<StickerImageDownloadService>()
