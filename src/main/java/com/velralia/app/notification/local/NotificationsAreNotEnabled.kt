/*
 * A single shared exception object that signals notifications are not enabled.
 */
package com.velralia.app.notification.local

object NotificationsAreNotEnabled: Exception()
