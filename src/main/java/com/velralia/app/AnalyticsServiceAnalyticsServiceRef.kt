/*
 * Type key capturing AnalyticsService as its generic supertype, read by the current-screen sender
 * binding.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.AnalyticsService

import org.kodein.type.TypeReference

class AnalyticsServiceAnalyticsServiceRef : TypeReference<AnalyticsService>()
