/*
 * Exception that wraps another throwable as its cause, with no own message.
 */
package com.velralia.core.exception

class ShareFilledStickerException(cause: Throwable) : Exception(cause)
