/*
 * A checked exception with no message, cause or fields; only its type carries meaning.
 */
package com.velralia.core.exception;

public class FaceGeneratorFaceNotDetectedException extends Exception {
}
