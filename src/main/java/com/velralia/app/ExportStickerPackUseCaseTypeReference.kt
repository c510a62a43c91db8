/*
 * Captures ExportStickerPackUseCase as a Kodein generic type token by subclassing TypeReference
 * here.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.stickerpacks.ExportStickerPackUseCase
import org.kodein.type.TypeReference

class ExportStickerPackUseCaseTypeReference : TypeReference<ExportStickerPackUseCase>()
