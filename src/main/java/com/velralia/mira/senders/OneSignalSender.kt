package com.velralia.mira.senders

/**
 * Takes user properties only; OneSignal gets no events.
 */
interface OneSignalSender : UserPropertiesSender
