/*
 * Creates an InitialScreenUseCase from an ActivityNavigator and a ProfileStorage, resolved from
 * the binding's direct DI and passed in that constructor order. Each type is read from its TypeRef
 * class's superType and turned into a JVM type token. The token is paired with the raw class in a
 * GenericJVMTypeTokenDelegate and looked up with a null tag. Swapping the two lookups would pass
 * the wrong type to each parameter.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.main.InitialScreenUseCase
import com.velralia.core.ActivityNavigator
import com.velralia.core.ProfileStorage
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

internal object InitialScreenUseCaseProvider : (NoArgBindingDI<Any>) -> InitialScreenUseCase {
    /**
     * Each typeToken result is cast to a typed token without a runtime check, because generic
     * arguments are erased.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(binding: NoArgBindingDI<Any>): InitialScreenUseCase =
        InitialScreenUseCase(
            binding.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken(ActivityNavigatorTypeRef().superType) as JVMTypeToken<ActivityNavigator>,
                    ActivityNavigator::class.java,
                ),
                null,
            ),
            binding.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken(ProfileStorageTypeRef().superType) as JVMTypeToken<ProfileStorage>,
                    ProfileStorage::class.java,
                ),
                null,
            ),
        )
}
