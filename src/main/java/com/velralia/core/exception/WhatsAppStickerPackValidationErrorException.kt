package com.velralia.core.exception

/**
 * WhatsApp refused a sticker pack, giving its validation error.
 */
class WhatsAppStickerPackValidationErrorException(validationError: String?) : Exception(validationError)
