/*
 * Subclasses Kodein's TypeReference to act as a type token for FirebaseProviderType's
 * FirebaseAnalyticsProvider.
 */
package com.velralia.app.analytics

import com.velralia.core.analytics.providers.FirebaseAnalyticsProvider
import org.kodein.di.TypeReference

class FirebaseProviderType : TypeReference<FirebaseAnalyticsProvider>()
