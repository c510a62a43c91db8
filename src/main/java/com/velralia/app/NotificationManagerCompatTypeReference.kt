/*
 * Captures NotificationManagerCompat as the generic supertype argument so Kodein can read that
 * type at runtime through superType.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import androidx.core.app.NotificationManagerCompat
import org.kodein.type.TypeReference

class NotificationManagerCompatTypeReference : TypeReference<NotificationManagerCompat>()
