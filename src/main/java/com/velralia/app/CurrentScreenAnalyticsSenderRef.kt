package com.velralia.app

import com.velralia.app.analytics.AnalyticsServiceCurrentScreenSender

import org.kodein.type.TypeReference

/**
 * Type key for AnalyticsServiceCurrentScreenSender, resolved by CurrentScreenAnalyticsBinding.
 */
class CurrentScreenAnalyticsSenderRef : TypeReference<AnalyticsServiceCurrentScreenSender>()
