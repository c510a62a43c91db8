/*
 * Names a kind of EventSender that adds no members of its own.
 */
package com.velralia.mira.senders

interface FabricAnswersSender : EventSender
