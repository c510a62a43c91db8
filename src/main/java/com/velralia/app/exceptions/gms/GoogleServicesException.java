/*
 * Checked exception for Play services availability failures; newInstance turns an integer
 * connection result into a specific subtype. Results without their own type fall back to this
 * class, with the number written into the message.
 */
package com.velralia.app.exceptions.gms;

import java.util.Locale;

public class GoogleServicesException extends Exception {

    public GoogleServicesException() {

    }

    /**
     * Private, so the numbered message is built only by newInstance's default branch; Locale.US
     * keeps the formatted digits ASCII.
     */
    private GoogleServicesException(int result) {
        super(String.format(
                Locale.US,
                "Unknown connection result: %d.",
                result
        ));
    }

    // Maps a Google Play services connection result code to an exception
    public static GoogleServicesException newInstance(int result) {
        // Each listed result returns a subtype with no message, e.g. 18 gives
        // GoogleServicesUpdatingException; any other value, such as 5, gives the base type with
        // the message "Unknown connection result: 5."
        switch (result) {
            case 9:
                return new GoogleServicesInvalidException();
            case 3:
                return new GoogleServicesDisabledException();
            case 1:
                return new GoogleServicesMissingException();
            case 18:
                return new GoogleServicesUpdatingException();
            case 2:
                return new GoogleServicesUpdateRequiredException();
            default:
                return new GoogleServicesException(result);
        }
    }
}
