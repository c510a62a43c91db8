package com.velralia.app

import com.velralia.app.analytics.AnalyticsServiceCurrentScreenSender
import org.kodein.type.TypeReference

class AnalyticsServiceCurrentScreenSenderTypeReference : TypeReference<AnalyticsServiceCurrentScreenSender>()
