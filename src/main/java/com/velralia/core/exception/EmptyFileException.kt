package com.velralia.core.exception

/**
 * A file that should hold data is empty.
 */
class EmptyFileException : Exception()
