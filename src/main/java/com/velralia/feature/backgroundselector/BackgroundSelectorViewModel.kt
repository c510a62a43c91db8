/*
 * Backs a background picker screen. It exposes local and remote backgrounds for one
 * BackgroundType, camera and photo permission state, gallery image URIs read from MediaStore, a
 * back-camera CameraX preview, and one reusable file for camera captures. The permission flows are
 * seeded at construction and refreshed only by onResumeFragment. Gallery images load once in init
 * and again on each refreshGalleryImages call. The capture file's name is kept in private
 * SharedPreferences, so getCachedPhotoUri can find the file generatePhotoUri last created.
 */
package com.velralia.feature.backgroundselector

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.lifecycle.awaitInstance
import androidx.core.content.FileProvider
import androidx.core.content.edit
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.touchlab.kermit.Logger
import com.velralia.core.ApplicationContext
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.data.RemoteBackground
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.extension.deleteQuietly
import com.velralia.core.kermit.e
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.MonetizationIcon
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.factory

class BackgroundSelectorViewModel(
    arguments: Arguments,
    private val context: ApplicationContext,
    repositoryStoryBackground: BackgroundImageRepository,
    private val managerPermissionRequests: PermissionRequestsManager,
    repositoryBilling: BillingRepository,
    repositoryRemoteConfig: RemoteConfigRepository,
    private val fileProviderAuthority: String
) : ViewModel() {
    private val log = Logger.withTag(
        tag = "BackgroundSelectorViewModel"
    )

    data class Arguments(
        val backgroundType: BackgroundType
    )

    /**
     * conflate drops intermediate lists when the collector is slow, and distinctUntilChanged then
     * skips a list equal to the one last delivered.
     */
    val remoteBackgroundsFlow: Flow<List<RemoteBackground>> =
        repositoryStoryBackground
            .getLocalAndRemoteBackgroundsFlow(arguments.backgroundType)
            .conflate()
            .distinctUntilChanged()

    /**
     * These getters query the permission manager on every access, while the state flows below hold
     * a snapshot.
     */
    private val hasCameraAccess: Boolean
        get() = managerPermissionRequests.isPermissionGranted(Manifest.permission.CAMERA)
    /**
     * From API 33 (TIRAMISU) on, images need the granular READ_MEDIA_IMAGES permission; older
     * versions use READ_EXTERNAL_STORAGE. The same value is used both to check access and to
     * request it.
     */
    private val photosPermission: String
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
    private val hasPhotosAccess: Boolean
        get() = managerPermissionRequests.isPermissionGranted(photosPermission)


    /**
     * The initial value is read once at construction and stays stale after a grant or revoke until
     * onResumeFragment runs.
     */
    private val hasCameraAccessMutableStateFlow = MutableStateFlow(hasCameraAccess)
    val hasCameraAccessStateFlow = hasCameraAccessMutableStateFlow as StateFlow<Boolean>

    private val hasPhotosAccessMutableStateFlow = MutableStateFlow(hasPhotosAccess)
    val hasPhotosAccessStateFlow = hasPhotosAccessMutableStateFlow as StateFlow<Boolean>

    /**
     * Re-reads both permissions so grants made in a system dialog or in settings reach the UI when
     * the fragment resumes.
     */
    fun onResumeFragment() {
        hasCameraAccessMutableStateFlow.value = hasCameraAccess
        hasPhotosAccessMutableStateFlow.value = hasPhotosAccess
    }


    private val galleryImagesFlowMutableState: MutableStateFlow<List<Uri>> =
        MutableStateFlow(emptyList())

    val galleryImagesStateFlow: StateFlow<List<Uri>> = galleryImagesFlowMutableState


    /**
     * Lazy, so the preferences file opens only when a capture URI is first read or generated.
     */
    private val sharedPreferencesOutputCameraPhotoName by lazy {
        context.getSharedPreferences(KEY_OUTPUT_CAMERA_PHOTO_NAME, Activity.MODE_PRIVATE)
    }

    /**
     * A private scope rather than viewModelScope, so it is cancelled by hand in onCleared.
     * SupervisorJob keeps one failed permission request from cancelling the others.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onCleared() {
        coroutineScope.cancel()
        super.onCleared()
    }


    val hasPremiumStateFlow = repositoryBilling.hasPremiumStateFlow

    /**
     * Read once from remote config and wrapped in a flow nobody else holds, so it never changes
     * for this instance.
     */
    val monetizationIconStateFlow: StateFlow<MonetizationIcon> =
        MutableStateFlow(repositoryRemoteConfig.getMonetizationIcon())

    private val cameraSurfaceRequestMutableStateFlow = MutableStateFlow<SurfaceRequest?>(null)
    val cameraSurfaceRequestStateFlow = cameraSurfaceRequestMutableStateFlow.asStateFlow()

    /**
     * Each SurfaceRequest from CameraX is published so the UI can provide a surface. The value
     * stays null until the preview is bound.
     */
    private val cameraPreviewUseCase = Preview.Builder()
        .build()
        .apply {
            setSurfaceProvider { newSurfaceRequest ->
                cameraSurfaceRequestMutableStateFlow.value = newSurfaceRequest
            }
        }

    private val cameraSelector = CameraSelector.Builder()
        .requireLensFacing(CameraSelector.LENS_FACING_BACK)
        .build()

    /**
     * Suspends until the calling coroutine is cancelled, so it should run in a scope tied to the
     * screen. The finally block unbinds every use case bound to the process provider, not only
     * this preview.
     */
    suspend fun bindToCamera(
        lifecycleOwner: LifecycleOwner,
    ) {
        val processCameraProvider = ProcessCameraProvider.awaitInstance(context)
        try {
            val camera = processCameraProvider.bindToLifecycle(
                lifecycleOwner,
                cameraSelector,
                cameraPreviewUseCase
            )

            // Clears any focus and metering action left on the camera control.
            camera.cameraControl.cancelFocusAndMetering()

            // Keeps the binding alive; only cancellation leaves this point and reaches the unbind.
            awaitCancellation()
        } finally {
            processCameraProvider.unbindAll()
        }
    }


    /**
     * Kotlin runs initializers in declaration order, so this must stay below the gallery state
     * flow and the fields it reads.
     */
    init {
        refreshGalleryImages()
    }

    /**
     * Queries run synchronously on the calling thread, including the call from init. Internal
     * images are listed without any permission check. External ones are listed only when the photo
     * permission is granted, and any failure becomes an empty list. The published list puts
     * internal images first.
     */
    fun refreshGalleryImages() {
        val internalImages = getGalleryImages(MediaStore.Images.Media.INTERNAL_CONTENT_URI)

        val externalImages = if (managerPermissionRequests.isPermissionGranted(photosPermission)) {
            kotlin.runCatching {
                getGalleryImages(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            }.getOrElse {
                log.e(it)
                emptyList()
            }
        } else {
            emptyList()
        }

        galleryImagesFlowMutableState.value = internalImages + externalImages
    }

    /**
     * Returns null when the query throws. A SecurityException is logged only at debug level, and
     * other errors at error level.
     */
    private fun getGalleryImagesCursor(uri: Uri) = runCatching {
        val projection = arrayOf(MediaStore.Images.Media._ID)
        context.contentResolver.query(uri, projection, null, null, null)
    }.onFailure {
        when (it) {
            is SecurityException -> log.d(it) { "" }
            else -> log.e(it)
        }
    }.getOrNull()

    /**
     * The cursor is closed by use. Each row's ID is appended to the queried collection URI, so ID
     * 42 becomes that URI with /42 added. A null cursor yields an empty list.
     */
    private fun getGalleryImages(uri: Uri): List<Uri> {
        getGalleryImagesCursor(uri)?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val result = mutableListOf<Uri>()

            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                val contentUri = ContentUris.withAppendedId(
                    uri,
                    id
                )

                result += contentUri
            }

            return result
        }
        return emptyList()
    }

    /**
     * Fire-and-forget: the result is not returned, and the access flows change only on the next
     * onResumeFragment.
     */
    fun requestAccessToGallery() = coroutineScope.launch {
        managerPermissionRequests.requestPermission(photosPermission)
    }

    fun requestAccessToCamera() = coroutineScope.launch {
        managerPermissionRequests.requestPermission(Manifest.permission.CAMERA)
    }


    /**
     * Returns null when no name is stored, when external storage is unavailable, or when the
     * stored file no longer exists.
     */
    fun getCachedPhotoUri(): Uri? {
        val photoName = sharedPreferencesOutputCameraPhotoName.getString(
            KEY_OUTPUT_CAMERA_PHOTO_NAME,
            null
        ) ?: return null

        val parentDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: return null

        val file = File(parentDir, photoName)

        return if (!file.exists()) {
            // Photo does not exist
            null
        } else {
            FileProvider.getUriForFile(context, fileProviderAuthority, file)
        }
    }

    /**
     * The previous capture is deleted first, so at most one capture file is kept. If creating the
     * new file then fails, the stored name still points at the deleted file, and getCachedPhotoUri
     * returns null.
     */
    fun generatePhotoUri(): Uri? {
        val parentDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: return null

        sharedPreferencesOutputCameraPhotoName.getString(
            KEY_OUTPUT_CAMERA_PHOTO_NAME,
            null
        )?.let { previousPhotoName ->
            val previousPhoto = File(parentDir, previousPhotoName)
            previousPhoto.deleteQuietly()
        }

        // A random UUID name gives each capture a fresh file.
        val newPhotoName =
            "${UUID.randomUUID()}.$KEY_OUTPUT_CAMERA_PHOTO_EXTENSION"

        val newFile = File(parentDir, newPhotoName)

        // createNewFile returns false when the file already exists. The name is stored only after
        // the file is created.
        return if (!newFile.createNewFile()) {
            // File could not be created
            null
        } else {
            sharedPreferencesOutputCameraPhotoName.edit {
                putString(
                    KEY_OUTPUT_CAMERA_PHOTO_NAME,
                    newPhotoName
                )
            }

            // fileProviderAuthority must match a FileProvider whose paths include this directory;
            // otherwise getUriForFile throws IllegalArgumentException.
            FileProvider.getUriForFile(context, fileProviderAuthority, newFile)
        }
    }


    /**
     * Requests camera access and returns result.
     *
     * @return true if camera access was granted.
     */
    suspend fun requestCameraPermission() =
        managerPermissionRequests.requestPermission(Manifest.permission.CAMERA)
            .isPermissionGranted


    companion object {
        /**
         * This string is used both as the preferences file name and as the key inside it.
         */
        private const val KEY_OUTPUT_CAMERA_PHOTO_NAME = "output_camera_photo_name"
        private const val KEY_OUTPUT_CAMERA_PHOTO_EXTENSION = "jpg"
    }

    /**
     * Builds the view model through a Kodein factory binding keyed by Arguments. The unchecked
     * cast assumes the requested class is BackgroundSelectorViewModel.
     */
    class Factory(
        di: DI,
        private val arguments: Arguments
    ) : ViewModelProvider.Factory {
        /**
         * Resolved lazily on the first create call.
         */
        private val factory by di.factory<Arguments, BackgroundSelectorViewModel>()

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return factory(arguments) as T
        }
    }
}
