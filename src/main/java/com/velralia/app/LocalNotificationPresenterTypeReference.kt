/*
 * Captures LocalNotificationPresenter as the generic supertype argument, keeping the type readable
 * at runtime for Kodein lookups through superType.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.notification.local.LocalNotificationPresenter
import org.kodein.type.TypeReference

class LocalNotificationPresenterTypeReference : TypeReference<LocalNotificationPresenter>()
