package com.velralia.app.exceptions.gms;

/**
 * Built by GoogleServicesException.newInstance for its matching result code. It carries no
 * message.
 */
public class GoogleServicesUpdateRequiredException extends GoogleServicesException {}
