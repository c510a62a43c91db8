package com.velralia.app.exceptions;

/**
 * Checked exception with no message, so callers can tell this case apart only by its type.
 */
public class FaceNotDetectedException extends Exception {
}
