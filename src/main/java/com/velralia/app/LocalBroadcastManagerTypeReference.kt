package com.velralia.app

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.kodein.type.TypeReference

class LocalBroadcastManagerTypeReference : TypeReference<LocalBroadcastManager>()
