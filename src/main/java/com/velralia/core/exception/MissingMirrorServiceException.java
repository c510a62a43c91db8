/*
 * Checked exception with no members of its own; callers must catch or declare it.
 */
package com.velralia.core.exception;

public class MissingMirrorServiceException extends Exception {
}
