/*
 * Creates a PurchaseAnalyticsService inside a Kodein binding by pulling three untagged
 * dependencies, Mira, MirrorApiRepository and AnalyticsService, from the container. They are
 * passed to the constructor in that order.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.monetization.PurchaseAnalyticsService
import com.velralia.core.AnalyticsService
import com.velralia.core.network.MirrorApiRepository
import com.velralia.mira.Mira
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

/**
 * Stateless, so this single object can be reused as the binding body for every resolution.
 */
internal object PurchaseAnalyticsServiceProvider : (NoArgBindingDI<*>) -> PurchaseAnalyticsService {
    /**
     * Each cast is unchecked because typeToken returns a token with no fixed type argument, and
     * the token is narrowed by hand.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(singleton: NoArgBindingDI<*>): PurchaseAnalyticsService {
        // Lookups happen left to right. The first one without a binding throws, so later
        // dependencies are never requested and no service is built.
        return PurchaseAnalyticsService(
            singleton.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken(object : TypeReference<Mira>() {}.superType) as JVMTypeToken<Mira>,
                    Mira::class.java
                ),
                null
            ) as Mira,
            singleton.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken(object : TypeReference<MirrorApiRepository>() {}.superType) as JVMTypeToken<MirrorApiRepository>,
                    MirrorApiRepository::class.java
                ),
                null
            ) as MirrorApiRepository,
            singleton.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken(object : TypeReference<AnalyticsService>() {}.superType) as JVMTypeToken<AnalyticsService>,
                    AnalyticsService::class.java
                ),
                null
            ) as AnalyticsService
        )
    }
}
