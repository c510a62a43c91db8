/*
 * Subclasses Kodein's TypeReference to act as a type token for AmplitudeAnalyticsProvider.
 */
package com.velralia.app.analytics

import com.velralia.core.analytics.providers.AmplitudeAnalyticsProvider
import org.kodein.di.TypeReference

class AmplitudeProviderType : TypeReference<AmplitudeAnalyticsProvider>()
