/*
 * Serves exported sticker packs to another app through a read-only content provider. query answers
 * three URI shapes with MatrixCursors: every pack for the WHATSAPP target, one pack by id, and the
 * file-name and emoji rows of one pack. openAssetFile streams a sticker image or a pack tray icon
 * that StickerImageRepository produces on demand. Each public entry point calls initialize first,
 * so the shared UriMatcher is filled once before any match. query and openAssetFile wrap the
 * suspending repository calls in runBlocking on the IO dispatcher. Writes throw, and missing data
 * yields an empty cursor or a bundled stub asset.
 */
package com.velralia.feature.stickerpacks

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import android.content.ContentResolver
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.velralia.core.data.Sticker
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

/**
 * Dependencies come from the Kodein container nearest to the provider's context, so nothing here
 * can be resolved before the provider is attached.
 */
class WhatsAppStickerContentProvider : ContentProvider(), DIAware {

    companion object {
        /**
         * onCreate checks that this value starts with the package name, and every matcher pattern
         * and MIME type is built from it.
         */
        private const val AUTHORITY = "com.velralia.app.whatsapp.stickers"

        const val CONTENT_FILE_NAME = "contents.json"
        const val METADATA = "metadata"
        const val IOS_APP_DOWNLOAD_LINK_IN_QUERY = "ios_app_download_link"
        const val ANDROID_APP_DOWNLOAD_LINK_IN_QUERY = "android_play_store_link"
        const val STICKERS = "stickers"
        const val STICKERS_ASSET = "stickers_asset"
        const val STICKER_PACK_ICON_IN_QUERY = "sticker_pack_icon"
        const val KEY_LICENSE_AGREENMENT_WEBSITE = "sticker_pack_license_agreement_website"
        const val KEY_PRIVACY_POLICY_WEBSITE = "sticker_pack_privacy_policy_website"
        const val KEY_PUBLISHER_EMAIL = "sticker_pack_publisher_email"
        const val KEY_PUBLISHER_WEBSITE = "sticker_pack_publisher_website"
        const val STICKER_PACK_NAME_IN_QUERY = "sticker_pack_name"
        const val STICKER_PACK_PUBLISHER_IN_QUERY = "sticker_pack_publisher"
        /**
         * Column names of the cursor that getStickersForAStickerPack returns.
         */
        const val STICKER_FILE_NAME_IN_QUERY = "sticker_file_name"
        const val STICKER_FILE_EMOJI_IN_QUERY = "sticker_emoji"
        const val STICKER_PACK_IDENTIFIER_IN_QUERY = "sticker_pack_identifier"

        private const val PUBLISHER = "Example Publisher"
        private const val PUBLISHER_WEBSITE = "https://www.publisher.example/"

        private const val GOOGLE_PLAY_STORE_LINK = "https://play.google.com/store/apps/details?id=com.velralia.app"
        private const val APPLE_APP_STORE_LINK = "https://itunes.apple.com/us/app/apple-store/id1199126741"

        private const val PUBLISHER_EMAIL = "mail@publisher.example"
        private const val LICENSE_AGREENMENT_WEBSITE = "https://www.publisher.example/terms/"
        private const val PRIVACY_POLICY_WEBSITE = "https://www.publisher.example/privacy/"

        const val CONTENT_SCHEME = ContentResolver.SCHEME_CONTENT
        private const val TRAY_IMAGE_FILE = "tray_icon.png"

        /**
         * Codes that MATCHER.match returns; they must stay distinct because query, getType and
         * openAssetFile all branch on them.
         */
        private const val METADATA_CODE = 1
        private const val METADATA_CODE_FOR_SINGLE_PACK = 2
        private const val STICKERS_CODE = 3
        private const val STICKERS_ASSET_CODE = 4
        private const val STICKER_PACK_TRAY_ICON_CODE = 5
        /**
         * Built from the content scheme, AUTHORITY and the metadata path, so it is the all-packs
         * URI that resolves to METADATA_CODE.
         */
        val AUTHORITY_URI: Uri = Uri.Builder().scheme(CONTENT_SCHEME)
            .authority(AUTHORITY)
            .appendPath(METADATA).build()
        /**
         * Lives in the companion, so all provider instances share it; it matches nothing until
         * initialize has added the patterns.
         */
        private val MATCHER = UriMatcher(UriMatcher.NO_MATCH)
    }

    /**
     * The delegate reads context when first used and throws if the provider has no context yet.
     */
    override val di by closestDI {
        this@WhatsAppStickerContentProvider.context
            ?: throw IllegalArgumentException("Required value was null.")
    }

    /**
     * Each instance() delegate resolves from di on first access, not at construction.
     */
    private val repositoryStickerImage: StickerImageRepository by instance()
    private val repositoryStickerPackExported: StickerPackExportedRepository by instance()
    private val repositoryStickerPackExportedEmoji: StickerPackExportedEmojiRepository by instance()
    private val contentResolver: ContentResolver by instance()
    private val assets: AssetManager by instance()

    /**
     * The provider is read-only: insert, update and delete all throw.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException("Not supported")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        throw UnsupportedOperationException("Not supported")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException("Not supported")
    }

    override fun onCreate(): Boolean {
        // If the package is "com.velralia.app", AUTHORITY passes because it begins with that text;
        // a different package fails provider creation.
        val authority = requireNotNull(context).packageName
        if (!AUTHORITY.startsWith(authority)) {
            throw IllegalStateException("your authority ($AUTHORITY) for the content provider should start with your package name: ${context!!.packageName}")
        }
        return true
    }

    @Synchronized
    private fun initialize() {
        // @Synchronized makes a concurrent first caller wait, so the patterns are added once; the
        // flag is set only after all patterns are in.
        if (isInitialized) {
            return
        }
        MATCHER.apply {
            addURI(AUTHORITY, METADATA, METADATA_CODE)
            // "*" matches exactly one segment, so metadata/42 resolves to the single-pack code.
            addURI(AUTHORITY, "$METADATA/*", METADATA_CODE_FOR_SINGLE_PACK)
            addURI(AUTHORITY, "$STICKERS/*", STICKERS_CODE)
            // The tray icon path is registered before the generic asset path so it wins the match.
            addURI(
                AUTHORITY,
                "$STICKERS_ASSET/*/$TRAY_IMAGE_FILE",
                STICKER_PACK_TRAY_ICON_CODE
            )
            // With both patterns, stickers_asset/42/tray_icon.png resolves to the tray code, while
            // stickers_asset/42/7 resolves to the asset code.
            addURI(AUTHORITY, "$STICKERS_ASSET/*/*", STICKERS_ASSET_CODE)
        }
        isInitialized = true
    }

    private var isInitialized = false

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? = runBlocking(Dispatchers.IO) {
        initialize()

        when (MATCHER.match(uri)) {
            METADATA_CODE -> {
                getPackForAllStickerPacks(uri)
            }
            METADATA_CODE_FOR_SINGLE_PACK -> {
                getCursorForSingleStickerPack(uri)
            }
            STICKERS_CODE -> {
                getStickersForAStickerPack(uri)
            }
            else -> {
                // Asset URIs also land here, because query serves only the three cursor shapes.
                throw IllegalArgumentException("Unknown URI: $uri")
            }
        }
    }

    private suspend fun getPackForAllStickerPacks(uri: Uri): Cursor {
        // Only packs exported for the WHATSAPP target are listed.
        val stickerPacks = repositoryStickerPackExported
            .getStickerPacks(StickerPackExportedTarget.WHATSAPP)

        return getStickerPackInfo(uri, stickerPacks)
    }

    private suspend fun getCursorForSingleStickerPack(uri: Uri): Cursor {
        // The last path segment is the pack id; a missing segment or unknown pack still returns a
        // cursor with the full column set and no rows.
        val packId = uri.lastPathSegment
            ?: return createEmptyStickerPackInfoCursor(uri)
        val stickerPack = repositoryStickerPackExported.getStickerPack(packId)
            ?: return createEmptyStickerPackInfoCursor(uri)

        return getStickerPackInfo(uri, listOf(stickerPack))
    }

    private suspend fun getStickersForAStickerPack(uri: Uri): Cursor {
        // Columns are filled in array order: emotion goes into the file-name column and emojis
        // into the emoji column.
        val cursor = MatrixCursor(arrayOf(STICKER_FILE_NAME_IN_QUERY, STICKER_FILE_EMOJI_IN_QUERY))
        val packId = uri.lastPathSegment ?: return cursor

        repositoryStickerPackExportedEmoji.getEmojis(packId).forEach { model ->
            val sticker = arrayOf(model.emotion, model.emojis)
            cursor.addRow(sticker)
        }

        // Registering the URI lets observers of it re-query after a notifyChange.
        cursor.setNotificationUri(contentResolver, uri)

        return cursor
    }

    /**
     * The order of these columns must match the order of the add calls in getStickerPackInfo,
     * since each row is filled left to right.
     */
    private fun createStickerPackInfoCursor(): MatrixCursor {
        return MatrixCursor(
            arrayOf(
                STICKER_PACK_IDENTIFIER_IN_QUERY,
                STICKER_PACK_NAME_IN_QUERY,
                STICKER_PACK_PUBLISHER_IN_QUERY,
                STICKER_PACK_ICON_IN_QUERY,
                ANDROID_APP_DOWNLOAD_LINK_IN_QUERY,
                IOS_APP_DOWNLOAD_LINK_IN_QUERY,
                KEY_PUBLISHER_EMAIL,
                KEY_PUBLISHER_WEBSITE,
                KEY_PRIVACY_POLICY_WEBSITE,
                KEY_LICENSE_AGREENMENT_WEBSITE
            )
        )
    }

    private fun createEmptyStickerPackInfoCursor(uri: Uri): MatrixCursor {
        val cursor = createStickerPackInfoCursor()
        cursor.setNotificationUri(contentResolver, uri)
        return cursor
    }

    private fun getStickerPackInfo(uri: Uri, stickerPackList: List<StickerPackExported>): Cursor {
        val cursor = createStickerPackInfoCursor()

        // Each pack gives one row in which only id and name vary; the icon column always holds
        // TRAY_IMAGE_FILE, the file name that the tray-icon pattern expects.
        stickerPackList.forEach { stickerPack ->
            cursor.newRow()
                .add(stickerPack.id)
                .add(stickerPack.name)
                .add(PUBLISHER)
                .add(TRAY_IMAGE_FILE)
                .add(GOOGLE_PLAY_STORE_LINK)
                .add(APPLE_APP_STORE_LINK)
                .add(PUBLISHER_EMAIL)
                .add(PUBLISHER_WEBSITE)
                .add(PRIVACY_POLICY_WEBSITE)
                .add(LICENSE_AGREENMENT_WEBSITE)
        }
        cursor.setNotificationUri(contentResolver, uri)

        return cursor
    }

    override fun getType(uri: Uri): String? {
        initialize()

        // Cursor URIs get a dir or item MIME type under the vendor prefix, and asset URIs get
        // their image type.
        return when (MATCHER.match(uri)) {
            METADATA_CODE -> {
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.$AUTHORITY.$METADATA"
            }
            METADATA_CODE_FOR_SINGLE_PACK -> {
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.$AUTHORITY.$METADATA"
            }
            STICKERS_CODE -> {
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.$AUTHORITY.$STICKERS"
            }
            STICKERS_ASSET_CODE -> {
                "image/webp"
            }
            STICKER_PACK_TRAY_ICON_CODE -> {
                "image/png"
            }
            else -> {
                throw IllegalArgumentException("Unknown URI: $uri")
            }
        }
    }

    override fun openAssetFile(uri: Uri, mode: String): AssetFileDescriptor? =
        runBlocking(Dispatchers.IO) {
            initialize()

            // The mode argument is not read. An exception from either open helper is replaced by
            // the matching stub, and an unmatched URI returns null.
            when (MATCHER.match(uri)) {
                STICKERS_ASSET_CODE -> runCatching {
                    openStickerImageFile(uri)
                }.getOrElse { getStubSticker() }

                STICKER_PACK_TRAY_ICON_CODE -> runCatching {
                    openStickerPackTrayIconFile(uri)
                }.getOrElse { getStubIcon() }

                else -> null
            }
        }

    private suspend fun openStickerImageFile(uri: Uri): AssetFileDescriptor {
        // For stickers_asset/42/7 there are three segments: index 1 gives "42" and last gives "7".
        // A URI with fewer than two segments throws here, and openAssetFile then serves the stub.
        val packId = uri.pathSegments[uri.pathSegments.size - 2] ?: return getStubSticker()
        val stickerPack = repositoryStickerPackExported.getStickerPack(packId) ?: return getStubSticker()
        val emojiId = uri.pathSegments.last() ?: return getStubSticker()
        // An unknown pack or emoji returns the stub directly instead of throwing.
        val emoji = repositoryStickerPackExportedEmoji.getEmoji(packId, emojiId) ?: return getStubSticker()

        // The sticker combines the emoji's two faces with the pack's locale.
        val sticker: Sticker = StickerData(
            faceMyself = emoji.faceMyself,
            faceFriend = emoji.faceFriend,
            emoji = emoji,
            locale = stickerPack.locale
        )

        // The request uses the HIGHEST download priority and suspends until the repository returns
        // a file; any exception it throws reaches runCatching in openAssetFile.
        val file = repositoryStickerImage.getStickerSharingImageFile(
            sticker,
            DownloadPriority.HIGHEST.value,
            3,
            true,
            512
        )

        // The descriptor is read-only and covers the whole file, from offset 0 for file.length()
        // bytes.
        val pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        return AssetFileDescriptor(pfd, 0, file.length())
    }

    private suspend fun openStickerPackTrayIconFile(uri: Uri): AssetFileDescriptor {
        val packId = uri.pathSegments[uri.pathSegments.size - 2] ?: return getStubIcon()
        val stickerPack = repositoryStickerPackExported.getStickerPack(packId) ?: return getStubIcon()
        // The icon comes from getIcon for the pack, not from the URI's last segment, which the
        // tray pattern fixes as tray_icon.png.
        val emoji = repositoryStickerPackExportedEmoji.getIcon(packId) ?: return getStubIcon()

        val sticker: Sticker = StickerData(
            faceMyself = emoji.faceMyself,
            faceFriend = emoji.faceFriend,
            emoji = emoji,
            locale = stickerPack.locale
        )

        // Tray icons use the preview image, not the sharing image used for stickers.
        val file = repositoryStickerImage.getStickerPreviewImageFile(
            sticker,
            96
        )
        
        val pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        return AssetFileDescriptor(pfd, 0, file.length())
    }

    /**
     * openFd works only for assets stored uncompressed in the package, and these calls run inside
     * getOrElse, so a failure here is not caught.
     */
    private fun getStubSticker(): AssetFileDescriptor = assets.openFd("whatsapp_stickerpack_sticker_stub.webp")
    private fun getStubIcon(): AssetFileDescriptor = assets.openFd("whatsapp_stickerpack_icon_stub.png")
}
