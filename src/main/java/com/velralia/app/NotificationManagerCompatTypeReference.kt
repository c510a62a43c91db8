package com.velralia.app

import androidx.core.app.NotificationManagerCompat
import org.kodein.type.TypeReference

class NotificationManagerCompatTypeReference : TypeReference<NotificationManagerCompat>()
