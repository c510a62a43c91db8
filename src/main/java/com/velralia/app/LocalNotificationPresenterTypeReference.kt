package com.velralia.app

import com.velralia.app.notification.local.LocalNotificationPresenter
import org.kodein.type.TypeReference

class LocalNotificationPresenterTypeReference : TypeReference<LocalNotificationPresenter>()
