// Stand-in for the Selnodex SDK's error (com.selnodex.errors.SelnodexError).
package com.selnodex.errors

class SelnodexError(message: String) : Exception(message)
