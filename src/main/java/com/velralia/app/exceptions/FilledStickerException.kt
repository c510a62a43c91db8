/*
 * Exception that wraps another throwable as its cause, adding no message.
 */
package com.velralia.app.exceptions

class FilledStickerException(cause: Throwable) : Exception(cause)
