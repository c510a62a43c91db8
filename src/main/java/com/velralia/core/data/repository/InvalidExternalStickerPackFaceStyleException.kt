package com.velralia.core.data.repository

/**
 * An imported sticker pack was made for another face style than the user's.
 */
class InvalidExternalStickerPackFaceStyleException : Exception()
