/*
 * Subtype with no members; callers tell this case apart only by its type.
 */
package com.velralia.core.exception.gms;

public class GoogleServicesUpdatingException extends GoogleServicesException {}
