/*
 * Backs the story-background picker by combining a stream of remote backgrounds, a list of device
 * gallery image URIs and a camera output file. The name of that camera file is kept in shared
 * preferences so the same file can be found again later. Gallery URIs are read from MediaStore
 * into a state flow, both at construction and when refreshed on demand. Permission requests and
 * background selection run in a private scope on the default dispatcher, and that scope is
 * cancelled in onCleared. Selecting a background is passed to the interactor while a progress bar
 * is shown, and any error other than cancellation is reported in a dialog.
 */
package com.velralia.app.stories.fragments

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.content.SharedPreferences

import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel

import com.velralia.app.stories.StoriesInteractor
import com.velralia.app.stories.StoryBackgroundType
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.data.RemoteStoryBackground
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StoryBackgroundRepository
import com.velralia.core.extension.deleteQuietly
import com.velralia.core.monetization.MonetizationIcon
import com.velralia.core.progress.ProgressBarManager

import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf

import timber.log.Timber

class StoryBackgroundsViewModel(
    private val context: ApplicationContext,
    private val interactor: StoriesInteractor,
    private val repositoryStoryBackground: StoryBackgroundRepository,
    private val managerPermissionRequests: PermissionRequestsManager,
    private val serviceBilling: BillingService,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val managerProgressBar: ProgressBarManager,
    private val managerErrorDialog: ErrorDialogManager,
    private val fileProviderAuthority: String
) : ViewModel() {

    companion object {
        /**
         * The same string names both the preferences file and the single key inside it that holds
         * the latest camera output file name.
         */
        private const val KEY_OUTPUT_CAMERA_PHOTO_NAME = "output_camera_photo_name"
    }

    private val sharedPreferencesOutputCameraPhotoName: SharedPreferences =
        context.getSharedPreferences(KEY_OUTPUT_CAMERA_PHOTO_NAME, Context.MODE_PRIVATE)

    /**
     * conflate lets a slow collector skip intermediate lists and receive only the latest one;
     * distinctUntilChanged then drops a list equal to the one just emitted.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val remoteBackgroundsFlow: Flow<List<RemoteStoryBackground>> =
        repositoryStoryBackground.getConstructorStoriesBackgroundsFlow()
            .conflate()
            .distinctUntilChanged()

    /**
     * Starts empty and is filled from init, so it must stay declared above the init block, which
     * writes to it through refreshGalleryImages.
     */
    private val galleryImagesFlowMutableState = MutableStateFlow(emptyList<Uri>())

    val galleryImagesFlow: Flow<List<Uri>> = galleryImagesFlowMutableState

    /**
     * Asks the permission manager again on every read rather than caching the answer.
     */
    val hasCameraAccess get() = managerPermissionRequests.isPermissionGranted(Manifest.permission.CAMERA)

    val hasPhotosAccess
        get() = managerPermissionRequests.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * The SupervisorJob keeps one failed child, such as a permission request, from cancelling the
     * other coroutines launched here.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private fun getGalleryImages(uri: Uri): List<Uri> {
        // A null cursor from a failed or denied query falls through to the empty list; use closes
        // the cursor once the loop ends.
        getGalleryImagesCursor(uri)?.use { cursor ->
            val columnId = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)

            val list = mutableListOf<Uri>()
            while (cursor.moveToNext()) {
                val id = cursor.getLong(columnId)

                // Builds one content URI per row: for example, row id 42 on the given collection
                // URI becomes that URI with /42 appended.
                val contentUri = ContentUris.withAppendedId(uri, id)

                list.add(contentUri)
            }

            return list
        }

        return emptyList()
    }

    private fun getGalleryImagesCursor(uri: Uri): Cursor? {
        val projection = arrayOf(MediaStore.Files.FileColumns._ID)


        // A SecurityException is logged at debug level and any other throwable at error level;
        // both return null, so the caller gets no images instead of an exception.
        return try {
            context.contentResolver.query(uri, projection, null, null, null)
        } catch (ex: SecurityException) {
            Timber.d(ex)

            null
        } catch (ex: Throwable) {
            Timber.e(ex)

            null
        }
    }

    /**
     * This will generate a photo URI that can be used to take a photo with Camera application.
     * Also this will delete previously generated image to avoid storing an unneeded garbage.
     *
     * @return A URI to an empty photo file
     */
    fun generatePhotoUri(): Uri? {
        // With no external pictures directory there is nowhere to write the photo, so no URI is
        // returned.
        val pictureDirectory =
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return null

        // Delete previous output file
        sharedPreferencesOutputCameraPhotoName.getString(KEY_OUTPUT_CAMERA_PHOTO_NAME, null)
            ?.let { previousOutputFileName ->
                val previousOutputFile = File(pictureDirectory, previousOutputFileName)
                // Only one camera output file is kept, so the file from the previous call is
                // removed before a new one is created.
                previousOutputFile.deleteQuietly()
            }

        // Create new ouput file and get the Uri to it
        val outputFileName = "${UUID.randomUUID()}.jpg"
        val outputFile = File(pictureDirectory, outputFileName)

        // createNewFile returns false when a file with that name already exists, and in that case
        // no URI is handed out.
        if (!outputFile.createNewFile()) {
            return null
        }

        // The name is saved before the URI is returned, so getCachedPhotoUri can later locate this
        // same file.
        sharedPreferencesOutputCameraPhotoName
            .edit()
            .putString(KEY_OUTPUT_CAMERA_PHOTO_NAME, outputFileName)
            .apply()

        return FileProvider.getUriForFile(
            context,
            fileProviderAuthority,
            outputFile
        )
    }

    /**
     * This will return previously generated Uri for a photo taken with Camera.
     *
     * @return Cached Uri
     */
    fun getCachedPhotoUri(): Uri? {
        // Returns null when no photo name has been stored, when the pictures directory is
        // unavailable, or when the file no longer exists.
        val outputFileName = sharedPreferencesOutputCameraPhotoName.getString(
            KEY_OUTPUT_CAMERA_PHOTO_NAME,
            null
        ) ?: return null

        val pictureDirectory =
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return null

        val outputFile = File(pictureDirectory, outputFileName)

        if (!outputFile.exists()) {
            return null
        }

        return FileProvider.getUriForFile(
            context,
            fileProviderAuthority,
            outputFile
        )
    }

    /**
     * Runs the MediaStore queries on the calling thread, including from init. Internal images are
     * always read, while external ones are read only with READ_EXTERNAL_STORAGE granted. Internal
     * URIs come first in the combined list.
     */
    fun refreshGalleryImages() {
        val internalGalleryImages = getGalleryImages(MediaStore.Images.Media.INTERNAL_CONTENT_URI)
        val externalGalleryImages =
            if (managerPermissionRequests.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Query failures are already caught inside getGalleryImagesCursor; this outer
                // catch also covers errors raised while reading rows from the cursor.
                try {
                    getGalleryImages(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                } catch (ex: Throwable) {
                    Timber.e(ex)

                    listOf()
                }
            } else {
                listOf()
            }

        galleryImagesFlowMutableState.value = internalGalleryImages + externalGalleryImages
    }

    /**
     * The permission result is discarded and only the Job is returned, so a caller needing the
     * outcome reads hasCameraAccess or uses requestCameraPermission.
     */
    fun requestAccessToCamera(): Job = coroutineScope.launch {
        managerPermissionRequests.requestPermission(Manifest.permission.CAMERA)
    }

    fun requestAccessToGallery(): Job = coroutineScope.launch {
        managerPermissionRequests.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Suspends until the permission manager answers, then reports whether camera access was
     * granted.
     */
    suspend fun requestCameraPermission(): Boolean =
        managerPermissionRequests.requestPermission(Manifest.permission.CAMERA)
            .isPermissionGranted

    /**
     * Premium flow
     */
    val hasPremiumFlow: Flow<Boolean> = serviceBilling.hasPremiumFlow

    /**
     * flowOf reads monetizationIcon once, at construction, and emits only that value, so later
     * config changes do not reach this flow.
     */
    val monetizationIconFlow: Flow<MonetizationIcon> = flowOf(repositoryRemoteConfig.monetizationIcon)

    /**
     * Runs after every property initializer above it, so the state flow and the coroutine scope
     * already exist here.
     */
    init {
        refreshGalleryImages()
        interactor.reset()
    }

    fun requestPurchase() {
        interactor.requestPurchase()
    }

    /**
     * Reset story constructor to the initial state
     */
    fun resetConstructor() {
        interactor.reset()
    }

    /**
     * Select given background.
     *
     * @param uri A URI to the background image
     */
    fun selectBackground(uri: Uri, storyBackgroundType: StoryBackgroundType) {
        // Launched in the ViewModel's own scope, so clearing the ViewModel cancels a selection
        // that has not finished.
        coroutineScope.launch {
            val handle = managerProgressBar.show()

            try {
                interactor.selectBackground(uri, storyBackgroundType)
            } catch (ex: CancellationException) {
            } catch (ex: Throwable) {
                managerErrorDialog.showErrorDialog(ex)
            } finally {
                // Hides the progress bar after success, error and cancellation alike, while
                // cancellation itself is swallowed without showing a dialog.
                managerProgressBar.hide(handle)
            }
        }
    }

    override fun onCleared() {
        // Cancelling the scope stops any pending permission requests and background selections
        // started by this ViewModel.
        coroutineScope.cancel()
        super.onCleared()
    }

}
