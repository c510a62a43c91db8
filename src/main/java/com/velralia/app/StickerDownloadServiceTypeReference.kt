package com.velralia.app

import com.velralia.core.StickerDownloadService
import org.kodein.type.TypeReference

class StickerDownloadServiceTypeReference : TypeReference<StickerDownloadService>()
