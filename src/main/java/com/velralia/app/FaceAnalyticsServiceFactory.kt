/*
 * Builds a FaceAnalyticsService for a Kodein no-arg binding. It first resolves a FaceRepository
 * and then a Mira from the binding's direct DI. Each lookup uses the generic type captured by a
 * numbered TypeReference subclass. The two instances go to the service constructor in that order.
 * Each call constructs a new service, and whether its dependencies are shared is decided by their
 * own bindings.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.analytics.FaceAnalyticsService
import com.velralia.core.data.repository.FaceRepository
import com.velralia.mira.Mira
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

internal object FaceAnalyticsServiceFactory : (NoArgBindingDI<out Any>) -> FaceAnalyticsService {

    /**
     * The cast to JVMTypeToken of the target type is unchecked, so a TypeRef capturing a different
     * type would still compile here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(noArgBindingDI: NoArgBindingDI<out Any>): FaceAnalyticsService {

        // Each dependency is resolved by its generic type token, without a tag.
        val repositoryFace = noArgBindingDI.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(FaceAnalyticsServiceTypeRef1().superType) as JVMTypeToken<FaceRepository>,
                FaceRepository::class.java
            ),
            null
        )
        val mira = noArgBindingDI.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(FaceAnalyticsServiceTypeRef2().superType) as JVMTypeToken<Mira>,
                Mira::class.java
            ),
            null
        )

        return FaceAnalyticsService(
            repositoryFace,
            mira
        )
    }
}
