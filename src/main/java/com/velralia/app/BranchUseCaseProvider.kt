/*
 * Builds a BranchUseCase from two dependencies taken from the binding's direct DI container,
 * passed in constructor order. InitialScreenUseCase is found through its TypeRef class's captured
 * supertype. AddFaceUrlRepository is found through Kodein's inline generic token instead. Both
 * lookups pass a null tag, so only untagged bindings match.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.feature.friendmoji.AddFaceUrlRepository
import com.velralia.app.main.BranchUseCase
import com.velralia.app.main.InitialScreenUseCase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.generic
import org.kodein.type.typeToken

internal object BranchUseCaseProvider : (NoArgBindingDI<Any>) -> BranchUseCase {
    /**
     * typeToken returns an untyped token, so the cast to JVMTypeToken<InitialScreenUseCase> cannot
     * be checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(binding: NoArgBindingDI<Any>): BranchUseCase =
        BranchUseCase(
            binding.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken(InitialScreenUseCaseTypeRef().superType) as JVMTypeToken<InitialScreenUseCase>,
                    InitialScreenUseCase::class.java,
                ),
                null,
            ),
            binding.directDI.Instance(generic<AddFaceUrlRepository>(), null),
        )
}
