/*
 * Combines event sending and user-property sending into a single sender contract.
 */
package com.velralia.mira.senders

interface SyneVikSender : EventSender, UserPropertiesSender
