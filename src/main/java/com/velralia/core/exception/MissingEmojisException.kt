/*
 * Exception that passes its message straight to the base Exception, adding nothing else.
 */
package com.velralia.core.exception

class MissingEmojisException(message: String) : Exception(message)
