/*
 * A single sender type that takes both events and user properties.
 */
package com.velralia.mira.senders

interface AmplitudeSender : EventSender, UserPropertiesSender
