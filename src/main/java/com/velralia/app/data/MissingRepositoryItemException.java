/*
 * Checked exception that carries only a message string.
 */
package com.velralia.app.data;

public class MissingRepositoryItemException extends Exception {

    public MissingRepositoryItemException(String message) {
        super(message);
    }

}
