/*
 * Error for updating the profile, with the message from SelnodexError, or null.
 */
package com.velralia.app.selnodex.exceptions

import com.selnodex.errors.SelnodexError

class SelnodexUpdateProfileException(selnodexError: SelnodexError?): SelnodexException(selnodexError?.message)
