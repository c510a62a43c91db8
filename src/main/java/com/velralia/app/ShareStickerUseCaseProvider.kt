/*
 * Constructs a ShareStickerUseCase from four dependencies resolved out of the binding's direct DI.
 * They are passed positionally as MainNavigator, MirrorNavigator, RemoteConfigRepository and
 * BillingRepository, so the order of the lookups must match the constructor's parameters. Every
 * lookup follows the same pattern. The type is read from a TypeRef class's superType and turned
 * into a JVM type token. That token is wrapped with the raw class and requested under a null tag,
 * so only untagged bindings are used. If any one lookup fails, no use case is created.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.share.ShareStickerUseCase
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.monetization.BillingRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

internal object ShareStickerUseCaseProvider : (NoArgBindingDI<Any>) -> ShareStickerUseCase {
    /**
     * Every typeToken result is force-cast to a typed JVMTypeToken, which erasure keeps from being
     * checked when it runs.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(binding: NoArgBindingDI<Any>): ShareStickerUseCase =
        ShareStickerUseCase(
            binding.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken(MainNavigatorTypeRef().superType) as JVMTypeToken<MainNavigator>,
                    MainNavigator::class.java,
                ),
                null,
            ),
            binding.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken(MirrorNavigatorTypeRef().superType) as JVMTypeToken<MirrorNavigator>,
                    MirrorNavigator::class.java,
                ),
                null,
            ),
            binding.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken(RemoteConfigRepositoryTypeRef().superType) as JVMTypeToken<RemoteConfigRepository>,
                    RemoteConfigRepository::class.java,
                ),
                null,
            ),
            binding.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken(BillingRepositoryTypeRef().superType) as JVMTypeToken<BillingRepository>,
                    BillingRepository::class.java,
                ),
                null,
            ),
        )
}
