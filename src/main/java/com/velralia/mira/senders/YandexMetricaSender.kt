/*
 * Puts event sending and user property sending into one type.
 */
package com.velralia.mira.senders

interface YandexMetricaSender : EventSender, UserPropertiesSender
