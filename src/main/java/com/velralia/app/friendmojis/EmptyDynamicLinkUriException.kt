package com.velralia.app.friendmojis

/**
 * Thrown when the dynamic link service returns no URI.
 */
internal class EmptyDynamicLinkUriException : Exception()
