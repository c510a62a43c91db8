package com.velralia.app.selnodex.exceptions

/**
 * Extends Exception, not SelnodexException, so catching SelnodexException will not catch this.
 */
open class SelnodexNoProductFoundException(sku: String): Exception("No product found with sku: '${sku}'.")
