/*
 * Resolves the untagged AnalyticsService from the container and wraps it in a new
 * AnalyticsServiceCurrentScreenSender.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.analytics.AnalyticsServiceCurrentScreenSender
import com.velralia.core.AnalyticsService

import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * The Ref's superType becomes a type token that is cast to AnalyticsService. The cast holds only
 * while the Ref's type argument stays AnalyticsService, and the lookup fails if nothing is bound
 * under that type without a tag.
 */
internal val AnalyticsServiceCurrentScreenSenderBinding: NoArgBindingDI<Any>.() -> AnalyticsServiceCurrentScreenSender = {
    val token = typeToken(AnalyticsServiceAnalyticsServiceRef().superType)
    @Suppress("UNCHECKED_CAST")
    val analyticsService = directDI.Instance(
        GenericJVMTypeTokenDelegate(token as JVMTypeToken<AnalyticsService>, AnalyticsService::class.java),
        null
    )
    AnalyticsServiceCurrentScreenSender(analyticsService)
}
