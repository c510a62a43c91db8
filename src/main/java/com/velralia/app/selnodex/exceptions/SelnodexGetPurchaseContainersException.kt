/*
 * Error for fetching purchase containers, with the message from SelnodexError, or null.
 */
package com.velralia.app.selnodex.exceptions

import com.selnodex.errors.SelnodexError

class SelnodexGetPurchaseContainersException(selnodexError: SelnodexError?): SelnodexException(selnodexError?.message)
