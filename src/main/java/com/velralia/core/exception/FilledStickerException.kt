/*
 * Exception that wraps a throwable as its cause and adds no message.
 */
package com.velralia.core.exception

class FilledStickerException(cause: Throwable) : Exception(cause)
