/*
 * Builds an EmojisViewModel from the Kodein container by resolving nine dependencies one after
 * another through the eager directDI API, then passing them in order to the constructor. Each
 * lookup names its type with a TypeReference subclass from this package: its superType carries the
 * generic type, and that type is paired with the raw Class in a GenericJVMTypeTokenDelegate. The
 * object is itself a function from NoArgBindingDI to the view model, so it can be used wherever
 * such a provider function is accepted. The file-level suppressions let it reference Kodein
 * declarations that Kotlin would otherwise reject as invisible.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.fragments.main.EmojisViewModel
import com.velralia.app.fragments.main.OpenStickerConstructorUseCase
import com.velralia.app.share.ShareStickerUseCase
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.search.SearchStickerUseCase
import com.velralia.feature.stickerpacks.SelectStickersFromSearchUseCase
import com.velralia.mira.Mira

import org.kodein.di.DirectDIAware
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * The cast of each typeToken result to a JVMTypeToken of a concrete type cannot be checked at
 * runtime because of erasure, hence this suppression.
 */
@Suppress("UNCHECKED_CAST")
internal object EmojisViewModelFactory : (NoArgBindingDI<Any>) -> EmojisViewModel {

    /**
     * Takes nothing but the binding context, so every view model input must come from bindings; a
     * failed lookup propagates out of invoke and no view model is built.
     */
    override fun invoke(provider: NoArgBindingDI<Any>): EmojisViewModel {
        // Widening to DirectDIAware needs no cast because the binding context already implements
        // it; every lookup below goes through its directDI.
        val aware: DirectDIAware = provider
        // Every lookup follows the same steps: instantiate the token, read its superType, convert
        // it to a JVMTypeToken, pair it with the raw class, then request the instance with a null
        // tag.
        val context: ApplicationContext = aware.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(EmojisViewModelFactoryApplicationContextToken().superType) as JVMTypeToken<ApplicationContext>, ApplicationContext::class.java
            ), null
        )
        val mira: Mira = aware.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(EmojisViewModelFactoryMiraToken().superType) as JVMTypeToken<Mira>, Mira::class.java
            ), null
        )
        val profileStorage: ProfileStorage = aware.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(EmojisViewModelFactoryProfileStorageToken().superType) as JVMTypeToken<ProfileStorage>, ProfileStorage::class.java
            ), null
        )
        val billingRepository: BillingRepository = aware.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(EmojisViewModelFactoryBillingRepositoryToken().superType) as JVMTypeToken<BillingRepository>, BillingRepository::class.java
            ), null
        )
        val remoteConfigRepository: RemoteConfigRepository = aware.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(EmojisViewModelFactoryRemoteConfigRepositoryToken().superType) as JVMTypeToken<RemoteConfigRepository>, RemoteConfigRepository::class.java
            ), null
        )
        val searchStickerUseCase: SearchStickerUseCase = aware.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(EmojisViewModelFactorySearchStickerUseCaseToken().superType) as JVMTypeToken<SearchStickerUseCase>, SearchStickerUseCase::class.java
            ), null
        )
        val selectStickersFromSearchUseCase: SelectStickersFromSearchUseCase = aware.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(EmojisViewModelFactorySelectStickersFromSearchUseCaseToken().superType) as JVMTypeToken<SelectStickersFromSearchUseCase>,
                SelectStickersFromSearchUseCase::class.java
            ), null
        )
        val openStickerConstructorUseCase: OpenStickerConstructorUseCase = aware.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(EmojisViewModelFactoryOpenStickerConstructorUseCaseToken().superType) as JVMTypeToken<OpenStickerConstructorUseCase>,
                OpenStickerConstructorUseCase::class.java
            ), null
        )
        val shareStickerUseCase: ShareStickerUseCase = aware.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(EmojisViewModelFactoryShareStickerUseCaseToken().superType) as JVMTypeToken<ShareStickerUseCase>, ShareStickerUseCase::class.java
            ), null
        )
        // Arguments follow the EmojisViewModel constructor order; no two of the nine types are the
        // same, so a swap fails at compile time rather than at runtime.
        return EmojisViewModel(
            context, mira, profileStorage, billingRepository, remoteConfigRepository,
            searchStickerUseCase, selectStickersFromSearchUseCase, openStickerConstructorUseCase, shareStickerUseCase
        )
    }
}
