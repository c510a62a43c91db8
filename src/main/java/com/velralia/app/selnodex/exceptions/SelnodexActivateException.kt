package com.velralia.app.selnodex.exceptions

/**
 * Raised when activation fails; carries only a message, no SelnodexError.
 */
class SelnodexActivateException(message: String): SelnodexException(message)
