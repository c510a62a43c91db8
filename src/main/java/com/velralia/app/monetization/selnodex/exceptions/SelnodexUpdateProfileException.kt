package com.velralia.app.monetization.selnodex.exceptions

import com.selnodex.errors.SelnodexError

/**
 * A null selnodexError gives SelnodexException a null message rather than failing.
 */
class SelnodexUpdateProfileException(
    selnodexError: SelnodexError?
) : SelnodexException(selnodexError?.message)
