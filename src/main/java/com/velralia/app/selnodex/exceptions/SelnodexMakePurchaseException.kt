/*
 * Error for making a purchase, with the message from SelnodexError, or null.
 */
package com.velralia.app.selnodex.exceptions

import com.selnodex.errors.SelnodexError

class SelnodexMakePurchaseException(selnodexError: SelnodexError?): SelnodexException(selnodexError?.message)
