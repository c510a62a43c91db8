package com.velralia.app.selnodex.exceptions

/**
 * Common base for Selnodex failures; the message may be null when built from a null SelnodexError.
 */
open class SelnodexException(message: String?): Exception(message)
