/*
 * Serves exported sticker packs to an external app through content URIs: pack metadata and
 * per-pack sticker lists as cursors, and sticker and tray-icon images as file descriptors. Every
 * entry point first calls initialize, which registers five URI patterns in the shared companion
 * UriMatcher. Each call then dispatches on the match code. Cursor paths read the exported-pack
 * repositories and build MatrixCursors. Asset paths resolve the pack and emoji, render an image
 * file through StickerImageRepository and wrap it in an AssetFileDescriptor, falling back to
 * bundled stub assets on failure. Suspend repository calls are bridged with runBlocking on
 * Dispatchers.IO, and insert, update and delete always throw.
 */
package com.velralia.app.providers

import android.annotation.SuppressLint
import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.UriMatcher
import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerPackExported
import com.velralia.core.data.StickerPackExportedTarget
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.core.data.repository.StickerPackExportedEmojiRepository
import com.velralia.core.data.repository.StickerPackExportedRepository
import com.velralia.core.network.DownloadPriority
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class WhatsAppStickerContentProvider : ContentProvider(), DIAware {

    companion object {
        const val CONTENT_SCHEME = "content"
        const val CONTENT_FILE_NAME = "contents.json"
        const val METADATA = "metadata"
        const val STICKERS_ASSET = "stickers_asset"
        const val STICKERS = "stickers"

        private const val AUTHORITY =
            "com.velralia.app.whatsapp.stickers"
        val AUTHORITY_URI = Uri.Builder().scheme(CONTENT_SCHEME).authority(AUTHORITY).appendPath(
            METADATA
        ).build()!!

        private const val PUBLISHER = "Sticker Publisher"

        private const val TRAY_IMAGE_FILE = "tray_icon.png"

        private const val PUBLISHER_EMAIL = "mail@publisher.example"
        private const val PUBLISHER_WEBSITE = "https://www.publisher.example/"
        private const val PRIVACY_POLICY_WEBSITE = "https://www.publisher.example/privacy/"
        private const val LICENSE_AGREENMENT_WEBSITE = "https://www.publisher.example/terms/"
        private const val GOOGLE_PLAY_STORE_LINK =
            "https://play.google.com/store/apps/details?id=com.velralia.app"
        private const val APPLE_APP_STORE_LINK = "https://itunes.apple.com/us/app/apple-store/id1199126741"
        /**
         * Match codes that MATCHER returns; query, openAssetFile and getType each switch on them,
         * so they must stay distinct.
         */
        private const val METADATA_CODE = 1
        private const val METADATA_CODE_FOR_SINGLE_PACK = 2
        private const val STICKERS_CODE = 3
        private const val STICKERS_ASSET_CODE = 4
        private const val STICKER_PACK_TRAY_ICON_CODE = 5

        /**
         * Column names for pack rows; newRow().add fills columns by position, so
         * getStickerPackInfo must add values in the same order createStickerPackInfoCursor
         * declares them.
         */
        const val STICKER_PACK_IDENTIFIER_IN_QUERY = "sticker_pack_identifier"
        const val STICKER_PACK_NAME_IN_QUERY = "sticker_pack_name"
        const val STICKER_PACK_PUBLISHER_IN_QUERY = "sticker_pack_publisher"
        const val STICKER_PACK_ICON_IN_QUERY = "sticker_pack_icon"
        const val ANDROID_APP_DOWNLOAD_LINK_IN_QUERY = "android_play_store_link"
        const val IOS_APP_DOWNLOAD_LINK_IN_QUERY = "ios_app_download_link"
        const val KEY_PUBLISHER_EMAIL = "sticker_pack_publisher_email"
        const val KEY_PUBLISHER_WEBSITE = "sticker_pack_publisher_website"
        const val KEY_PRIVACY_POLICY_WEBSITE = "sticker_pack_privacy_policy_website"
        const val KEY_LICENSE_AGREENMENT_WEBSITE = "sticker_pack_license_agreement_website"

        const val STICKER_FILE_NAME_IN_QUERY = "sticker_file_name"
        const val STICKER_FILE_EMOJI_IN_QUERY = "sticker_emoji"

        /**
         * Filled lazily by [initialize].
         */
        private val MATCHER = UriMatcher(UriMatcher.NO_MATCH)
    }

    /**
     * Guards one-time pattern registration and is only read or written inside synchronized(this).
     */
    private var isInitialized = false

    /**
     * closestDI needs a Context, which is null until the provider is attached, so the lazily
     * resolved properties below must not be touched before onCreate.
     */
    override val di: DI by closestDI { requireNotNull(context) }

    private val repositoryStickerImage: StickerImageRepository by instance()
    private val repositoryStickerPackExported: StickerPackExportedRepository by instance()
    private val repositoryStickerPackExportedEmoji: StickerPackExportedEmojiRepository by instance()

    private val contentResolver: ContentResolver by instance()
    private val assets: AssetManager by instance()

    /**
     * Setup is limited to this check; URI patterns are registered lazily by initialize on the
     * first request.
     */
    override fun onCreate(): Boolean {
        val context = requireNotNull(context)
        val authority = AUTHORITY
        // check throws IllegalStateException out of onCreate when the authority does not begin
        // with the package name; with package com.velralia.app the authority
        // com.velralia.app.whatsapp.stickers passes.
        check(authority.startsWith(context.packageName)) { "your authority ($authority) for the content provider should start with your package name: ${context.packageName}" }
        return true
    }

    /**
     * Returns the metadata of all sticker packs exported to WhatsApp.
     */
    private suspend fun getPackForAllStickerPacks(uri: Uri): Cursor {
        // Only packs exported to the WHATSAPP target are listed.
        val target = StickerPackExportedTarget.WHATSAPP
        val stickerPackList = repositoryStickerPackExported.getStickerPacks(target)
        return getStickerPackInfo(uri, stickerPackList)
    }

    private suspend fun getCursorForSingleStickerPack(uri: Uri): Cursor {
        val id = uri.lastPathSegment ?: run {
            return createEmptyStickerPackInfoCursor(uri)
        }

        // An unknown id gives a cursor with columns but no rows, not null, so the caller sees an
        // empty result rather than an error.
        val stickerPack = repositoryStickerPackExported.getStickerPack(id)
        return if (stickerPack != null) {
            getStickerPackInfo(uri, listOf(stickerPack))
        } else {
            createEmptyStickerPackInfoCursor(uri)
        }
    }

    private fun getStickerPackInfo(
        uri: Uri,
        stickerPackList: List<StickerPackExported>
    ): Cursor {
        val cursor = createStickerPackInfoCursor()

        // One row per pack. Only the id and name vary between rows; the publisher, icon file name,
        // store links and websites are the same constants for every pack.
        stickerPackList.forEach {
            cursor
                .newRow()
                .add(it.id)
                .add(it.name)
                .add(PUBLISHER)
                .add(TRAY_IMAGE_FILE)
                .add(GOOGLE_PLAY_STORE_LINK)
                .add(APPLE_APP_STORE_LINK)
                .add(PUBLISHER_EMAIL)
                .add(PUBLISHER_WEBSITE)
                .add(PRIVACY_POLICY_WEBSITE)
                .add(LICENSE_AGREENMENT_WEBSITE)
        }

        // Registers the cursor for change notifications on the exact URI that was queried.
        cursor.setNotificationUri(contentResolver, uri)
        return cursor
    }

    private fun createStickerPackInfoCursor(): MatrixCursor {
        return MatrixCursor(
            arrayOf(
                STICKER_PACK_IDENTIFIER_IN_QUERY, STICKER_PACK_NAME_IN_QUERY, STICKER_PACK_PUBLISHER_IN_QUERY, STICKER_PACK_ICON_IN_QUERY, ANDROID_APP_DOWNLOAD_LINK_IN_QUERY, IOS_APP_DOWNLOAD_LINK_IN_QUERY, KEY_PUBLISHER_EMAIL, KEY_PUBLISHER_WEBSITE, KEY_PRIVACY_POLICY_WEBSITE, KEY_LICENSE_AGREENMENT_WEBSITE
            )
        )
    }

    private fun createEmptyStickerPackInfoCursor(uri: Uri): MatrixCursor {
        val cursor = createStickerPackInfoCursor()

        cursor.setNotificationUri(contentResolver, uri)
        return cursor
    }

    private suspend fun getStickersForAStickerPack(uri: Uri): Cursor {
        val cursor = MatrixCursor(
            arrayOf(
                STICKER_FILE_NAME_IN_QUERY, STICKER_FILE_EMOJI_IN_QUERY
            )
        )

        // Returning here skips setNotificationUri, so this empty cursor is never registered for
        // change notifications.
        val stickerPackId = uri.lastPathSegment ?: run {
            return cursor
        }

        val stickerList = repositoryStickerPackExportedEmoji.getEmojis(stickerPackId)
        for (sticker in stickerList) {
            // The file-name column carries the entry's emotion value. For image requests,
            // openStickerImageFile resolves the last path segment through getEmoji.
            val fileName = sticker.emotion
            cursor.addRow(
                arrayOf<Any?>(
                    fileName,
                    sticker.emojis
                )
            )
        }

        cursor.setNotificationUri(contentResolver, uri)
        return cursor
    }

    /**
     * Opens a sticker image or a sticker pack tray icon, falling back to a stub asset on failure.
     */
    @SuppressLint("Recycle")
    override fun openAssetFile(uri: Uri, mode: String): AssetFileDescriptor? =
        runBlocking(Dispatchers.IO) {
            // The matcher is empty until initialize runs, so it must come before match.
            initialize()

            return@runBlocking when (MATCHER.match(uri)) {
                // runCatching turns any exception from lookup or rendering into the stub sticker,
                // so a broken pack still yields an image.
                STICKERS_ASSET_CODE -> kotlin.runCatching {
                    openStickerImageFile(uri)
                }.getOrElse { getStubSticker() }

                STICKER_PACK_TRAY_ICON_CODE -> kotlin.runCatching {
                    openStickerPackTrayIconFile(uri)
                }.getOrElse { getStubIcon() }

                else -> null
            }
        }

    /**
     * Stub icon, returned when tray-icon lookup fails or throws.
     */
    private fun getStubIcon() = assets.openFd(
        "whatsapp_stickerpack_icon_stub.png"
    )

    private fun getStubSticker() = assets.openFd(
        "whatsapp_stickerpack_sticker_stub.webp"
    )

    /**
     * Resolves pack, then emoji, then renders; each missing piece returns the stub sticker instead
     * of throwing.
     */
    private suspend fun openStickerImageFile(uri: Uri): AssetFileDescriptor {
        // For stickers_asset/42/7 the segments are [stickers_asset, 42, 7], so size - 2 picks 42
        // and last() below picks 7.
        val stickerPackId = uri.pathSegments[uri.pathSegments.size - 2] ?: run {
            return getStubSticker()
        }

        val stickerPack = repositoryStickerPackExported.getStickerPack(stickerPackId) ?: run {
            return getStubSticker()
        }

        val stickerId = uri.pathSegments.last() ?: run {
            return getStubSticker()
        }

        val emoji = repositoryStickerPackExportedEmoji.getEmoji(stickerPackId, stickerId) ?: run {
            return getStubSticker()
        }

        // Render input combines the emoji's two face fields, the emoji itself and the pack's
        // locale.
        val sticker = StickerData(
            emoji.faceMyself,
            emoji.faceFriend,
            emoji,
            stickerPack.locale
        )

        // Requests a sharing image at the highest download priority with fixed further arguments;
        // the returned File also supplies the descriptor's length.
        val imageSharingFile = repositoryStickerImage.getStickerSharingImageFile(
            sticker,
            DownloadPriority.HIGHEST.value,
            3,
            true,
            512
        )

        // The descriptor spans the whole file from offset 0 and is opened read-only.
        return AssetFileDescriptor(
            ParcelFileDescriptor.open(imageSharingFile, ParcelFileDescriptor.MODE_READ_ONLY),
            0, imageSharingFile.length()
        )
    }

    /**
     * Same lookup chain as openStickerImageFile, but the image comes from the pack's icon entry,
     * not from a sticker named in the path.
     */
    private suspend fun openStickerPackTrayIconFile(uri: Uri): AssetFileDescriptor? {
        val stickerPackId = uri.pathSegments[uri.pathSegments.size - 2] ?: run {
            return getStubIcon()
        }

        val stickerPack = repositoryStickerPackExported.getStickerPack(stickerPackId) ?: run {
            return getStubIcon()
        }

        // getIcon needs only the pack id; the tray_icon.png segment is fixed by the matcher
        // pattern and is not read.
        val emoji = repositoryStickerPackExportedEmoji.getIcon(stickerPackId) ?: run {
            return getStubIcon()
        }

        val sticker = StickerData(
            emoji.faceMyself,
            emoji.faceFriend,
            emoji,
            stickerPack.locale
        )

        // Uses the preview image, not the sharing image, with the fixed argument 96.
        val imageSharingFile =
            repositoryStickerImage.getStickerPreviewImageFile(sticker, 96)

        return AssetFileDescriptor(
            ParcelFileDescriptor.open(imageSharingFile, ParcelFileDescriptor.MODE_READ_ONLY),
            0, imageSharingFile.length()
        )
    }

    /**
     * The provider is read-only; every write method throws.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // Not supporting inserts.
        throw UnsupportedOperationException("Not supported")
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        // runBlocking holds the calling thread until the repository calls on the IO dispatcher
        // finish.
        return runBlocking(Dispatchers.IO) {
            initialize()

            // Asset URIs match here too but fall to the else branch and throw; images are served
            // only through openAssetFile.
            val type = MATCHER.match(uri)
            return@runBlocking when (type) {
                METADATA_CODE -> getPackForAllStickerPacks(uri)
                METADATA_CODE_FOR_SINGLE_PACK -> getCursorForSingleStickerPack(uri)
                STICKERS_CODE -> getStickersForAStickerPack(uri)
                else -> throw IllegalArgumentException("Unknown URI: $uri")
            }
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException("Not supported")
    }

    override fun update(
        uri: Uri, values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        throw UnsupportedOperationException("Not supported")
    }

    /**
     * Unlike query and openAssetFile, this path does no repository work and so does not block.
     */
    override fun getType(uri: Uri): String {
        initialize()

        return when (MATCHER.match(uri)) {
            // dir types mark multi-row results and item marks a single pack, for example
            // vnd.android.cursor.dir/vnd.com.velralia.app.whatsapp.stickers.metadata.
            METADATA_CODE -> "vnd.android.cursor.dir/vnd.$AUTHORITY.$METADATA"
            METADATA_CODE_FOR_SINGLE_PACK -> "vnd.android.cursor.item/vnd.$AUTHORITY.$METADATA"
            STICKERS_CODE -> "vnd.android.cursor.dir/vnd.$AUTHORITY.$STICKERS"
            STICKERS_ASSET_CODE -> "image/webp"
            STICKER_PACK_TRAY_ICON_CODE -> "image/png"
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
    }

    private fun initialize() {
        // Serialises first-time registration so concurrent first requests on this instance do not
        // add the patterns twice.
        synchronized(this) {
            if (!isInitialized) {
                MATCHER.apply {
                    addURI(
                        AUTHORITY,
                        METADATA, METADATA_CODE
                    )

                    addURI(AUTHORITY, "$METADATA/*", METADATA_CODE_FOR_SINGLE_PACK)
                    addURI(
                        AUTHORITY,
                        "$STICKERS/*", STICKERS_CODE
                    )

                    // The tray icon pattern must be registered before the generic asset pattern.
                    addURI(
                        AUTHORITY,
                        "$STICKERS_ASSET/*/$TRAY_IMAGE_FILE",
                        STICKER_PACK_TRAY_ICON_CODE
                    )

                    addURI(
                        AUTHORITY,
                        "$STICKERS_ASSET/*/*",
                        STICKERS_ASSET_CODE
                    )
                }

                // Set only after all five patterns are added, so a thread that later sees true has
                // a fully populated matcher.
                isInitialized = true
            }
        }
    }
}
