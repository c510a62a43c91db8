/*
 * Exception with no message, cause or fields; only its type informs.
 */
package com.velralia.app.exceptions

class InvalidRemoteData : Exception()
