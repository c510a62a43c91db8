package com.velralia.core.exception

/**
 * The backend answered, but not with ok.
 */
open class BackendResponseIsNotOkException : Exception()
