package com.velralia.app

import androidx.work.WorkManager
import org.kodein.type.TypeReference

class WorkManagerTypeReference : TypeReference<WorkManager>()
