/*
 * Signals that the dynamic link service returned no short link.
 */
package com.velralia.app.feature.friendmoji

internal class EmptyDynamicLinkUriException : Exception()
