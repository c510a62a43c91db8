/*
 * Type key capturing AnalyticsServiceCurrentScreenSender, used to resolve the sender that
 * CurrentScreenAnalytics is built from.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.analytics.AnalyticsServiceCurrentScreenSender

import org.kodein.type.TypeReference

class CurrentScreenAnalyticsSenderRef : TypeReference<AnalyticsServiceCurrentScreenSender>()
