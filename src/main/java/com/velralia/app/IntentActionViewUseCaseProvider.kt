/*
 * Builds an IntentActionViewUseCase from an InitialScreenUseCase and a Mira, both fetched untagged
 * from the binding's direct DI, in that argument order. Each type comes from its TypeRef class's
 * superType and is wrapped with its raw class so Kodein matches the exact binding. A dependency
 * with no untagged binding makes the direct lookup fail instead of yielding null.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.main.InitialScreenUseCase
import com.velralia.app.main.IntentActionViewUseCase
import com.velralia.mira.Mira
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

internal object IntentActionViewUseCaseProvider : (NoArgBindingDI<Any>) -> IntentActionViewUseCase {
    /**
     * The casts to typed JVMTypeTokens are unchecked because typeToken returns a token whose type
     * argument is erased.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(binding: NoArgBindingDI<Any>): IntentActionViewUseCase =
        IntentActionViewUseCase(
            binding.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken(InitialScreenUseCaseTypeRef().superType) as JVMTypeToken<InitialScreenUseCase>,
                    InitialScreenUseCase::class.java,
                ),
                null,
            ),
            binding.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken(MiraTypeRef().superType) as JVMTypeToken<Mira>,
                    Mira::class.java,
                ),
                null,
            ),
        )
}
