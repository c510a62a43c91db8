/*
 * An exception with no message, cause or fields; callers can tell it apart only by its type.
 */
package com.velralia.core.exception

class FaceGeneratorInfantDetectedException : Exception()
