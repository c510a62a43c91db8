package com.velralia.core.exception

/**
 * The chooser of a share target returned data without the chosen component.
 */
class ActionPickActivityMissingDataComponentException : Exception()
