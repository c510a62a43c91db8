package com.velralia.app.monetization.selnodex.exceptions

import com.selnodex.errors.SelnodexError
import com.velralia.app.selnodex.exceptions.SelnodexException

/**
 * A null selnodexError gives SelnodexException a null message rather than failing.
 */
class SelnodexUpdateProfileException(
    selnodexError: SelnodexError?
) : SelnodexException(selnodexError?.message)
