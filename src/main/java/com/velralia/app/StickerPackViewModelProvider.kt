/*
 * Builds a StickerPackViewModel for a Kodein binding that takes no argument. Each call looks up
 * twenty-one dependencies from the container's direct DI, one after another, and passes them by
 * position to the view model's constructor. Every lookup pairs a full generic type token, taken
 * from the superType of a TypeReference subclass, with the raw Java class, and passes a null tag
 * so only untagged bindings match. The object keeps no state between calls, so the container's
 * bindings decide whether dependencies are shared, while the view model itself is constructed anew
 * on every invocation. The file-level suppressions let the code use declarations that Kotlin would
 * otherwise report as not visible.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.ApplicationNameRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import com.velralia.core.data.repository.StickerPackExternalRepository
import com.velralia.core.data.repository.StickerPackLocalRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.progress.ProgressBarManager
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.app.stickerpacks.ExportStickerPackUseCase
import com.velralia.feature.stickerpacks.StickerPackViewModel
import com.velralia.mira.Mira
import kotlinx.serialization.json.Json
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * Implementing the function type (NoArgBindingDI<Any>) -> StickerPackViewModel lets this object be
 * used as a plain function from the binding context to the view model. It holds no fields, so one
 * instance can serve every call.
 */
internal object StickerPackViewModelProvider :
    (NoArgBindingDI<Any>) -> StickerPackViewModel{
    // Each dependency is resolved untagged through a generic type token built from its type reference.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(di: NoArgBindingDI<Any>): StickerPackViewModel {
        // The token comes from ApplicationContextTypeReference().superType, which keeps the full
        // generic type that a bare class literal would lose. The unchecked cast to JVMTypeToken is
        // what the method's suppression covers. If no untagged binding for ApplicationContext
        // exists, the lookup fails here and no view model is built.
        val context: ApplicationContext = di.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(ApplicationContextTypeReference().superType) as JVMTypeToken<ApplicationContext>,
                ApplicationContext::class.java
            ),
            null
        )
        // The lookups below follow the same pattern, and none of them reads another's result.
        // Their order only fixes which binding is resolved first, so a missing binding earlier in
        // the sequence is the one that surfaces.
        val stickerPackLocalRepository: StickerPackLocalRepository = di.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(StickerPackLocalRepositoryTypeReference().superType) as JVMTypeToken<StickerPackLocalRepository>,
                StickerPackLocalRepository::class.java
            ),
            null
        )
        val stickerPackSuggestionRepository: StickerPackSuggestionRepository = di.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(StickerPackSuggestionRepositoryTypeReference().superType) as JVMTypeToken<StickerPackSuggestionRepository>,
                StickerPackSuggestionRepository::class.java
            ),
            null
        )
        val stickerPackExternalRepository: StickerPackExternalRepository = di.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(StickerPackExternalRepositoryTypeReference().superType) as JVMTypeToken<StickerPackExternalRepository>,
                StickerPackExternalRepository::class.java
            ),
            null
        )
        val emojiSuggestionsRepository: EmojiSuggestionsRepository = di.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(EmojiSuggestionsRepositoryTypeReference().superType) as JVMTypeToken<EmojiSuggestionsRepository>,
                EmojiSuggestionsRepository::class.java
            ),
            null
        )
        val faceRepository: FaceRepository = di.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(FaceRepositoryTypeReference().superType) as JVMTypeToken<FaceRepository>,
                FaceRepository::class.java
            ),
            null
        )
        val emojiRepository: EmojiRepository = di.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(EmojiRepositoryTypeReference().superType) as JVMTypeToken<EmojiRepository>,
                EmojiRepository::class.java
            ),
            null
        )
        val stickerPackConstructor: StickerPackConstructor = di.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(StickerPackConstructorTypeReference().superType) as JVMTypeToken<StickerPackConstructor>,
                StickerPackConstructor::class.java
            ),
            null
        )
        val profileStorage: ProfileStorage = di.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(ProfileStorageTypeReference().superType) as JVMTypeToken<ProfileStorage>,
                ProfileStorage::class.java
            ),
            null
        )
        // ExportStickerPackUseCase comes from this app module, while the other dependencies come
        // from core, mira or serialization packages. It is still resolved through the container,
        // so it needs its own untagged binding.
        val exportStickerPackUseCase: ExportStickerPackUseCase = di.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(ExportStickerPackUseCaseTypeReference().superType) as JVMTypeToken<ExportStickerPackUseCase>,
                ExportStickerPackUseCase::class.java
            ),
            null
        )
        // Json is taken from the container rather than created here, so the view model uses
        // whatever configuration the bound instance carries.
        val json: Json = di.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(JsonTypeReference().superType) as JVMTypeToken<Json>,
                Json::class.java
            ),
            null
        )
        val mira: Mira = di.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(MiraTypeReference().superType) as JVMTypeToken<Mira>,
                Mira::class.java
            ),
            null
        )
        val stringRepository: StringRepository = di.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(StringRepositoryTypeReference().superType) as JVMTypeToken<StringRepository>,
                StringRepository::class.java
            ),
            null
        )
        // Two billing types are resolved separately: BillingRepository from the monetization
        // package and BillingService from the data repository package. They are distinct bindings,
        // and both must be present.
        val billingRepository: BillingRepository = di.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(BillingRepositoryTypeReference().superType) as JVMTypeToken<BillingRepository>,
                BillingRepository::class.java
            ),
            null
        )
        val billingService: BillingService = di.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(BillingServiceTypeReference().superType) as JVMTypeToken<BillingService>,
                BillingService::class.java
            ),
            null
        )
        val stickerRepository: StickerRepository = di.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(StickerRepositoryTypeReference().superType) as JVMTypeToken<StickerRepository>,
                StickerRepository::class.java
            ),
            null
        )
        val mirrorApiRepository: MirrorApiRepository = di.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(MirrorApiRepositoryTypeReference().superType) as JVMTypeToken<MirrorApiRepository>,
                MirrorApiRepository::class.java
            ),
            null
        )
        // ProgressBarManager and ErrorDialogManager are also taken from the container, so the view
        // model receives the bound instances instead of constructing its own.
        val progressBarManager: ProgressBarManager = di.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(ProgressBarManagerTypeReference().superType) as JVMTypeToken<ProgressBarManager>,
                ProgressBarManager::class.java
            ),
            null
        )
        val errorDialogManager: ErrorDialogManager = di.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(ErrorDialogManagerTypeReference().superType) as JVMTypeToken<ErrorDialogManager>,
                ErrorDialogManager::class.java
            ),
            null
        )
        val humanReadableErrorMessageRepository: HumanReadableErrorMessageRepository = di.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(HumanReadableErrorMessageRepositoryTypeReference().superType) as JVMTypeToken<HumanReadableErrorMessageRepository>,
                HumanReadableErrorMessageRepository::class.java
            ),
            null
        )
        // Unlike the other lookups, this one takes its token from
        // KodeinModulesKtModuleViewModelsLambda04Instance21 rather than a reference named after
        // the type. The unchecked cast still labels the token ApplicationNameRepository, so that
        // reference's type argument has to be ApplicationNameRepository for the lookup to reach
        // the right binding.
        val applicationNameRepository: ApplicationNameRepository = di.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(KodeinModulesKtModuleViewModelsLambda04Instance21().superType) as JVMTypeToken<ApplicationNameRepository>,
                ApplicationNameRepository::class.java
            ),
            null
        )
        // Arguments go by position, so adding or reordering a constructor parameter in
        // StickerPackViewModel requires the matching change here.
        return StickerPackViewModel(
                context,
                stickerPackLocalRepository,
                stickerPackSuggestionRepository,
                stickerPackExternalRepository,
                emojiSuggestionsRepository,
                faceRepository,
                emojiRepository,
                stickerPackConstructor,
                profileStorage,
                exportStickerPackUseCase,
                json,
                mira,
                stringRepository,
                billingRepository,
                billingService,
                stickerRepository,
                mirrorApiRepository,
                progressBarManager,
                errorDialogManager,
                humanReadableErrorMessageRepository,
                applicationNameRepository
            )
    }
}
