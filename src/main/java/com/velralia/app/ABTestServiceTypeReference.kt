package com.velralia.app

import com.velralia.core.analytics.ABTestService
import org.kodein.type.TypeReference

class ABTestServiceTypeReference : TypeReference<ABTestService>()
