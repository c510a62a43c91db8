/*
 * Resolves the untagged AnalyticsServiceCurrentScreenSender and hands it to CurrentScreenAnalytics
 * as the only entry of its sender list.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.analytics.AnalyticsServiceCurrentScreenSender
import com.velralia.core.analytics.CurrentScreenAnalytics

import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * A second sender would need its own Ref, token and lookup here, plus an entry in the list below.
 * The list order is the order in which CurrentScreenAnalytics receives the senders.
 */
internal val CurrentScreenAnalyticsBinding: NoArgBindingDI<Any>.() -> CurrentScreenAnalytics = {
    val token = typeToken(CurrentScreenAnalyticsSenderRef().superType)
    @Suppress("UNCHECKED_CAST")
    val sender = directDI.Instance(
        GenericJVMTypeTokenDelegate(
            token as JVMTypeToken<AnalyticsServiceCurrentScreenSender>,
            AnalyticsServiceCurrentScreenSender::class.java
        ),
        null
    )
    CurrentScreenAnalytics(
        listOf(
            sender,
        )
    )
}
