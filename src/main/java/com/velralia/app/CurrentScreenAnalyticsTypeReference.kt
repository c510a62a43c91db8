package com.velralia.app

import com.velralia.core.analytics.CurrentScreenAnalytics
import org.kodein.type.TypeReference

class CurrentScreenAnalyticsTypeReference : TypeReference<CurrentScreenAnalytics>()
