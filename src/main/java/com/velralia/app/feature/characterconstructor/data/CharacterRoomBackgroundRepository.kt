/*
 * Keeps the character room background, records which image it is in private SharedPreferences, and
 * publishes it as a StateFlow. Construction reads the saved choice back, or records a bundled
 * asset when none exists, so the flow holds a value once the constructor returns. Choosing an
 * image by URI decodes it with Glide, writes it as a PNG through a temporary file into app
 * storage, updates the preferences and then emits a FromFile value.
 */
package com.velralia.app.feature.characterconstructor.data

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Glide
import com.velralia.app.feature.characterconstructor.domain.BackgroundImage
import com.velralia.core.ApplicationContext
import com.velralia.core.extension.compressPng
import com.velralia.core.extension.moveRecursively
import com.velralia.core.glide.await
import com.velralia.feature.backgroundselector.BackgroundImageSource
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CharacterRoomBackgroundRepository(
    context: ApplicationContext
) {
    private val filesDir = context.filesDir
    /**
     * Lazy, so Glide is only set up once a URI image is first loaded.
     */
    private val glideRequests by lazy { Glide.with(context) }

    private val backgroundFile = File(filesDir, BACKGROUND_IMAGE_FILE_NAME)
    /**
     * Both files sit in filesDir, so the final move in updateBackgroundWithUri stays inside one
     * directory.
     */
    private val backgroundFileTmp = File(filesDir, BACKGROUND_IMAGE_FILE_NAME_TMP)

    /**
     * Records where the current image lives: an asset is referenced by its stored name, while a
     * file is always the fixed backgroundFile.
     */
    private enum class ImageStorage {
        ASSET,
        FILE
    }

    private val sharedPreferences by lazy {
        context.getSharedPreferences(
            "7964ed14-6e5d-4102-aec9-01c617537f96",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Null only while the constructor runs; both branches of init assign a value.
     */
    private val backgroundImageFileMutableStateFlow = MutableStateFlow<BackgroundImage?>(null)
    val backgroundImageFileStateFlow: StateFlow<BackgroundImage?> = backgroundImageFileMutableStateFlow.asStateFlow()


    /**
     * True once either update method has stored a background; nothing in this class clears it.
     */
    fun hasBackground(): Boolean {
        return sharedPreferences.getBoolean(KEY_HAS_BACKGROUND, false)
    }

    private val coroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Default)

    init {
        // The !! and valueOf calls assume the update methods stored every key together with a
        // valid enum name; if not, construction throws.
        if (hasBackground()) {

            val backgroundImageSource =
                BackgroundImageSource.valueOf(
                    sharedPreferences.getString(
                        KEY_BACKGROUND_IMAGE_SOURCE,
                        null
                    )!!
                )

            when (ImageStorage.valueOf(
                sharedPreferences.getString(
                    KEY_IMAGE_STORAGE,
                    null
                )!!
            )) {
                ImageStorage.ASSET -> {
                    val assetFileName =
                        sharedPreferences.getString(KEY_ASSET_FILE_NAME, null)!!

                    backgroundImageFileMutableStateFlow.value =
                        BackgroundImage.FromAsset(assetFileName, backgroundImageSource)
                }
                // No path is stored for files, because the fixed backgroundFile is always the
                // target.
                ImageStorage.FILE -> {
                    backgroundImageFileMutableStateFlow.value =
                        BackgroundImage.FromFile(backgroundFile, backgroundImageSource)
                }
            }

        } else {
            // First run: saving the bundled asset makes later launches take the restore branch
            // above.
            updateBackgroundWithAsset(
                assetName = STUB_BACKGROUND_ASSET_NAME,
                backgroundImageSource = BackgroundImageSource.DEFAULT
            )
        }
    }

    /**
     * apply writes to disk asynchronously, and the flow is updated right away without waiting for
     * it.
     */
    private fun updateBackgroundWithAsset(
        assetName: String,
        backgroundImageSource: BackgroundImageSource
    ) {
        sharedPreferences.edit()
            .putBoolean(KEY_HAS_BACKGROUND, true)
            .putString(KEY_BACKGROUND_IMAGE_SOURCE, backgroundImageSource.name)
            .putString(KEY_ASSET_FILE_NAME, assetName)
            .putString(KEY_IMAGE_STORAGE, ImageStorage.ASSET.name)
            .apply()


        backgroundImageFileMutableStateFlow.value =
            BackgroundImage.FromAsset(assetName, backgroundImageSource)
    }

    /**
     * Nothing is saved or emitted until the bitmap has been loaded and written, so a failure in
     * those steps leaves the previous background in place.
     */
    suspend fun updateBackgroundWithUri(
        uri: Uri,
        backgroundImageSource: BackgroundImageSource
    ) {

        // Scales to fit inside 1080 by 1920 while keeping the aspect ratio; for example, a 4000 by
        // 3000 photo becomes 1080 by 810.
        val bitmap = glideRequests.asBitmap()
            .override(1080, 1920)
            .fitCenter()
            .load(uri)
            .submit()
            .await()

        // Writing to the temporary file first keeps a half-written PNG from replacing the current
        // backgroundFile.
        bitmap.compressPng(backgroundFileTmp)

        withContext(Dispatchers.IO) {
            // overwrite = true is needed because the final file name never changes, so a previous
            // image is always in the way.
            backgroundFileTmp.moveRecursively(backgroundFile, overwrite = true)

            // KEY_ASSET_FILE_NAME keeps its old value; init only reads it when the storage is
            // ASSET.
            sharedPreferences.edit()
                .putBoolean(KEY_HAS_BACKGROUND, true)
                .putString(KEY_BACKGROUND_IMAGE_SOURCE, backgroundImageSource.name)
                .putString(KEY_IMAGE_STORAGE, ImageStorage.FILE.name)
                .apply()
        }



        // Emitted after the move, so observers only see the file once its contents are complete.
        backgroundImageFileMutableStateFlow.value =
            BackgroundImage.FromFile(backgroundFile, backgroundImageSource)
    }

    private companion object {
        private const val TAG = "CharacterRoomBackgroundRepository"

        private const val STUB_BACKGROUND_ASSET_NAME =
            "character_constructor_room_bg.png"

        private const val BACKGROUND_IMAGE_FILE_NAME = "27snrdd5-c88e-5g1t-c263-2n3b200hc8sf"
        /**
         * Derived by appending .tmp to the final name.
         */
        private const val BACKGROUND_IMAGE_FILE_NAME_TMP = BACKGROUND_IMAGE_FILE_NAME + ".tmp"

        /**
         * Keys written together by the update methods and read back as a set in init.
         */
        private const val KEY_HAS_BACKGROUND = "has_background"
        private const val KEY_IMAGE_STORAGE = "image_storage"
        private const val KEY_ASSET_FILE_NAME = "asset_file_name"
        private const val KEY_BACKGROUND_IMAGE_SOURCE = "background_image_source"
    }

}
