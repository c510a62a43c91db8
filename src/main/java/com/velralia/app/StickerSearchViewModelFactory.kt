/*
 * Builds a StickerSearchViewModel from a Kodein binding that supplies a
 * StickerSearchViewModelParams argument. It resolves the Android Context and BillingRepository
 * untagged from the container and passes the params through unchanged.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context
import com.velralia.core.StickerSearchViewModel
import com.velralia.core.StickerSearchViewModelParams
import com.velralia.core.monetization.BillingRepository
import org.kodein.di.bindings.BindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

internal object StickerSearchViewModelFactory :
    (BindingDI<Any>, StickerSearchViewModelParams) -> StickerSearchViewModel{
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        di: BindingDI<Any>,
        params: StickerSearchViewModelParams
    ): StickerSearchViewModel {
        val context: Context = di.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(ContextTypeReference().superType) as JVMTypeToken<Context>,
                Context::class.java
            ),
            null
        )
        // BillingRepository is looked up through StickerSearchBillingRepositoryTypeReference,
        // whose type argument must match the untagged binding's type or the lookup fails.
        val billingRepository: BillingRepository = di.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(StickerSearchBillingRepositoryTypeReference().superType) as JVMTypeToken<BillingRepository>,
                BillingRepository::class.java
            ),
            null
        )
        // A new view model is built on each call, and the caller's params reference goes straight
        // to the constructor without any check.
        return StickerSearchViewModel(context, params, billingRepository)
    }
}
