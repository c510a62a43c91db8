package com.velralia.app

import com.velralia.app.monetization.PurchaseAnalyticsService
import org.kodein.type.TypeReference

class PurchaseAnalyticsServiceTypeReference : TypeReference<PurchaseAnalyticsService>()
