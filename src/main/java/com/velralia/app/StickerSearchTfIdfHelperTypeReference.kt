package com.velralia.app

import com.velralia.core.data.repository.StickerSearchTfIdfHelper
import org.kodein.type.TypeReference

class StickerSearchTfIdfHelperTypeReference : TypeReference<StickerSearchTfIdfHelper>()
