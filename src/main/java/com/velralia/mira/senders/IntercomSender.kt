/*
 * Marker interface joining EventSender and UserPropertiesSender into one type, with no members of
 * its own.
 */
package com.velralia.mira.senders

interface IntercomSender : EventSender, UserPropertiesSender {

}
