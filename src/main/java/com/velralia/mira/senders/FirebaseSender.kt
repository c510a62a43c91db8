package com.velralia.mira.senders

/**
 * The one sender that MiraBase hands the shortened event and user property names.
 */
interface FirebaseSender : EventSender, UserPropertiesSender
