package com.velralia.app.faceconstructor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.velralia.app.MirrorNavigator
import com.velralia.core.ErrorDialogManager
import com.velralia.core.FaceConstructorStorage
import com.velralia.core.data.Face
import com.velralia.core.data.Template
import com.velralia.core.data.constructor.ConstructorPart
import com.velralia.core.data.repository.BillingService
import com.velralia.mira.MiraMonetizationOnboardingSource

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

import org.kodein.di.DI
import org.kodein.di.factory

class FaceConstructorPageViewModel(
    private val arguments: Arguments,
    internal val faceConstructorStorage: FaceConstructorStorage,
    private val managerErrorDialog: ErrorDialogManager,
    serviceBilling: BillingService,
    private val navigatorMirror: MirrorNavigator,
) : ViewModel() {
    class Factory(di: DI, private val arguments: Arguments) : ViewModelProvider.Factory {
        private val factory: (Arguments) -> FaceConstructorPageViewModel by di.factory<
            Arguments,
            FaceConstructorPageViewModel
        >()

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast is unchecked because the factory always builds this view model, whatever
            // modelClass is requested.
            @Suppress("UNCHECKED_CAST")
            return factory(arguments) as T
        }
    }

    data class ConstructorPartData(
        val constructorPart: ConstructorPart,
        val shouldScrollToPosition: Boolean
    )

    data class Arguments(val facePartId: String)

    /**
     * Read and written only inside the init collector, to detect a change of face between
     * emissions.
     */
    private var activeFace: Face? = null

    private val loadingColorMutableStateFlow = MutableStateFlow<Int?>(null)
    val loadingColorFlow: Flow<Int?> = loadingColorMutableStateFlow

    private val loadingTemplateMutableStateFlow = MutableStateFlow<Template?>(null)
    val loadingTemplateFlow: Flow<Template?> = loadingTemplateMutableStateFlow

    private val constructorPartDataMutableStateFlow = MutableStateFlow<ConstructorPartData?>(null)
    /**
     * The initial null is filtered out, so collectors see nothing until the storage emits the
     * first part.
     */
    val constructorPartDataFlow: Flow<ConstructorPartData> = constructorPartDataMutableStateFlow
        .filterNotNull()

    val hasPremiumFlow = serviceBilling.hasPremiumFlow

    init {
        viewModelScope.launch(Dispatchers.Default) {
            faceConstructorStorage.getConstructorPartFlow(arguments.facePartId).collect {
                val activeFace = faceConstructorStorage.getActiveFace()

                // True only when the storage's active face id differs from the last one seen,
                // including the first part seen while a face is active. With no face on either
                // side, both ids are null and no scroll is requested.
                val shouldScrollToPosition = this@FaceConstructorPageViewModel.activeFace?.id != activeFace?.id
                this@FaceConstructorPageViewModel.activeFace = activeFace

                constructorPartDataMutableStateFlow.value = ConstructorPartData(it, shouldScrollToPosition)
            }
        }
    }

    fun requestMonetization() {
        navigatorMirror.navigateToMonetizationOnboarding(MiraMonetizationOnboardingSource.FACE_CONSTRUCTOR)
    }

    fun selectColor(color: Int) {
        loadingColorMutableStateFlow.value = color

        viewModelScope.launch(Dispatchers.Default) {
            // Cancellation is caught first so that clearing viewModelScope does not reach the
            // Throwable branch and show an error dialog.
            try {
                faceConstructorStorage.selectColor(arguments.facePartId, color)
            } catch (e: CancellationException) {
                // nop
            } catch (e: Throwable) {
                managerErrorDialog.showErrorDialog(e)
            } finally {
                loadingColorMutableStateFlow.value = null
            }
        }
    }

    fun selectTemplate(template: Template) {
        loadingTemplateMutableStateFlow.value = template

        viewModelScope.launch(Dispatchers.Default) {
            try {
                faceConstructorStorage.selectTemplate(arguments.facePartId, template)
            } catch (e: CancellationException) {
                // nop
            } catch (e: Throwable) {
                managerErrorDialog.showErrorDialog(e)
            } finally {
                loadingTemplateMutableStateFlow.value = null
            }
        }
    }
}
