/*
 * Turns a Google Play services connection result code into an exception, giving each known service
 * problem its own subclass and any other code a generic one that keeps the number.
 */
package com.velralia.core.exception.gms;

import com.google.android.gms.common.ConnectionResult;

import java.util.Locale;

public class GoogleServicesException extends Exception {

    public GoogleServicesException() { }

    /**
     * Private, so this form is reached only through newInstance; Locale.US keeps the digits the
     * same on every device, e.g. 99 gives "Unknown connection result: 99.".
     */
    private GoogleServicesException(int connectionResult) {
        super(String.format(Locale.US, "Unknown connection result: %d.", connectionResult));
    }

    public static GoogleServicesException newInstance(int connectionResult) {
    switch (connectionResult){
        case ConnectionResult.SERVICE_MISSING: { return new GoogleServicesMissingException(); }
        case ConnectionResult.SERVICE_UPDATING: { return new GoogleServicesUpdatingException(); }
        case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED: { return new GoogleServicesUpdateRequiredException(); }
        case ConnectionResult.SERVICE_DISABLED: { return new GoogleServicesDisabledException(); }
        case ConnectionResult.SERVICE_INVALID: { return new GoogleServicesInvalidException(); }
        // Any code not listed above lands here, SUCCESS included.
        default: { return new GoogleServicesException(connectionResult); }
    }
}
}
