package com.velralia.core.exception

/**
 * The chooser of a share target returned no data.
 */
class ActionPickActivityMissingDataException : Exception()
