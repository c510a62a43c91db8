package com.velralia.core.exception

/**
 * The user's own face is missing from what the backend sent.
 */
class FaceMissingException : Exception()
