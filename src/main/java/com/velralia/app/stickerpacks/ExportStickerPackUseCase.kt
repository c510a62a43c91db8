/*
 * Exports a user's sticker pack to Gboard, the photo library, Telegram or WhatsApp, with one
 * overload for each pack kind: external, local and suggestion. Gboard and WhatsApp exports first
 * record the pack through the exported-pack repository. Gboard then schedules an indexing worker,
 * and WhatsApp builds an enable-pack Intent. Photo exports resolve emojis to stickers, fetch every
 * sharing image, then write each one to the media store. Telegram exports send the filtered emojis
 * to the remote API and return the URL it gives back.
 */
package com.velralia.app.stickerpacks

import android.content.Intent
import com.velralia.app.R
import com.velralia.app.utils.WhatsAppWhitelistCheck
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerShareService
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerPackExported
import com.velralia.core.data.StickerPackExportedTarget
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.core.data.repository.StickerPackExportedRepository
import com.velralia.core.data.repository.StickerPackExternalRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.network.DownloadPriority
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.utils.PackageUtils
import com.velralia.feature.stickerpacks.IndexGboardStickerPacksWorker
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import timber.log.Timber

/**
 * Constructor arguments are supplied by the caller, while the five delegated fields below resolve
 * lazily from the DI container on their first use.
 */
class ExportStickerPackUseCase(
    private val context: ApplicationContext,
    private val profileStorage: ProfileStorage,
    private val repositoryStickerPackExported: StickerPackExportedRepository,
    private val repositoryFace: FaceRepository,
    private val repositoryMirrorApi: MirrorApiRepository,
    private val repositoryEmoji: EmojiRepository,
    private val repositoryStickerPackExternal: StickerPackExternalRepository,
    private val json: Json
) : DIAware {

    /**
     * The `by instance()` fields are resolved from this container, so it must be able to find the
     * application context's DI.
     */
    override val di by closestDI(context)

    private val repositorySticker: StickerRepository by instance()
    private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository by instance()
    private val serviceStickerShare: StickerShareService by instance()
    private val repositoryStickerImage: StickerImageRepository by instance()
    private val repositoryEmojiSuggestions: EmojiSuggestionsRepository by instance()

    // -------------------------------------------------- //
    // region Export To Gboard

    suspend fun exportStickerPackToGboard(
        stickerPack: StickerPackExternal
    ) {
        // The pack is recorded with the GBOARD target before the indexing worker is scheduled.
        repositoryStickerPackExported.createStickerPack(stickerPack, StickerPackExportedTarget.GBOARD)

        IndexGboardStickerPacksWorker.schedule(context)
    }

    suspend fun exportStickerPackToGboard(
        stickerPack: StickerPackLocal
    ) {
        repositoryStickerPackExported.createStickerPack(stickerPack, StickerPackExportedTarget.GBOARD)

        IndexGboardStickerPacksWorker.schedule(context)
    }

    suspend fun exportStickerPackToGboard(
        stickerPack: StickerPackSuggestion
    ) {
        repositoryStickerPackExported.createStickerPack(stickerPack, StickerPackExportedTarget.GBOARD)

        IndexGboardStickerPacksWorker.schedule(context)
    }

    // endregion
    // -------------------------------------------------- //

    // -------------------------------------------------- //
    // region Export To Photos

    suspend fun exportStickerPackToPhotos(stickerPack: StickerPackExternal) {
        // External packs already hold their stickers, so no face lookup is needed, unlike the
        // local and suggestion overloads.
        val stickers = repositoryStickerPackExternal.getStickers(stickerPack)

        exportStickersToPhotos(stickers)
    }

    suspend fun exportStickerPackToPhotos(stickerPack: StickerPackLocal) {
        // If the user has no own face, the method returns silently and nothing is exported.
        val faceMyself = repositoryFace.getFaceMyself() ?: return
        val faceFriend = stickerPack.faceFriend

        // The pack's stickers field is a JSON list of emoji ids. Malformed JSON becomes an empty
        // list, so the export completes with nothing saved.
        val emojisIds = try {
            json.decodeFromString<List<String>>(stickerPack.stickers)
        } catch (e: Throwable) { listOf<String>() }

        // Unknown ids and animated emojis are dropped. For ids ["a","b","c"] where "b" has no
        // emoji and "c" is animated, only "a" is exported.
        val emojis = emojisIds
            .map { repositoryEmoji.getEmojiWithId(it) }
            .filterNotNull()
            .filter { it.isAnimated.not() }

        exportEmojisToPhotos(faceMyself, faceFriend, emojis)
    }

    suspend fun exportStickerPackToPhotos(stickerPack: StickerPackSuggestion) {
        val faceMyself = repositoryFace.getFaceMyself() ?: return
        // The friend face for suggestions may be null, and it is passed on as is.
        val faceFriend = repositoryFace.getSuggestionStickerPackFaceFriend()
        val emojis = repositoryEmojiSuggestions.getMemojisAndFriendmojis(
            Locale.getDefault(), faceMyself, faceFriend, stickerPack.suggestion
        )

        exportEmojisToPhotos(faceMyself, faceFriend, emojis)
    }

    private suspend fun exportEmojisToPhotos(
        faceMyself: Face,
        faceFriend: Face?,
        emojis: List<Emoji>
    ) {
        val locale = Locale.getDefault()
        // The same default locale is used for every sticker in one call.
        val stickers = repositorySticker.emojisToStickers(locale, emojis, faceMyself, faceFriend)

        exportStickersToPhotos(stickers)
    }

    private suspend fun exportStickersToPhotos(stickers: List<Sticker>) {
        // All images are fetched before any is shared, so an exception while fetching stops the
        // export before anything reaches the media store.
        val images = stickers
            .map { sticker ->
                repositoryStickerImage.getStickerSharingImageFile(
                    sticker, DownloadPriority.HIGHEST.value, 1
                )
            }

        images.forEach { image ->
            serviceStickerShare.shareToMediaStore(image, 1)
        }
    }

    // endregion
    // -------------------------------------------------- //

    // -------------------------------------------------- //
    // region Export To Telegram

    suspend fun exportStickerPackToTelegram(stickerPack: StickerPackLocal): String {
        // This uses the same lenient decoding as the photo export. Bad JSON yields no emojis,
        // which leads to the exception below.
        val emojisIds = try {
            json.decodeFromString<List<String>>(stickerPack.stickers)
        } catch (e: Throwable) { listOf<String>() }

        // Friendmojis are skipped when the pack has no friend face
        val emojis = emojisIds
            .map { repositoryEmoji.getEmojiWithId(it) }
            .filterNotNull()
            .filter { it.isAnimated.not() }
            .filter {
                val throwsCreatedMemojiException =
                    it.isFriendmoji && (stickerPack.faceFriend == null)

                throwsCreatedMemojiException.not()
            }

        // An empty list, whether from bad JSON, unknown ids or filtering, aborts with a plain
        // Exception that carries no message.
        if (emojis.isEmpty()) throw Exception()

        // The first remaining emoji supplies the icon id sent to the API.
        val firstEmoji = emojis.firstOrNull() ?: throw Exception()

        val locale = Locale.getDefault()
        // For a pack named "Cats", the name becomes "Cats" followed by a space and the app's
        // string resource.
        val name = "${stickerPack.name} ${context.getString(R.string.mirror_ai)}"
        // A missing own face throws here, whereas the photo export just returns.
        val faceMyself = repositoryFace.getFaceMyself() ?: throw Exception()
        val faceFriend = stickerPack.faceFriend

        // The API call is chosen by the friend face: without one, the overload without a friend id
        // is called.
        val response = if (faceFriend == null) {
            repositoryMirrorApi.generateTelegramStickerpack(
                emojis, faceMyself.id, locale, name, firstEmoji.id
            )
        } else {
            repositoryMirrorApi.generateTelegramStickerpack(
                emojis, faceMyself.id, faceFriend.id, locale, name, firstEmoji.id
            )
        }

        // Only the URL from the API response is returned to the caller.
        return response.url
    }

    suspend fun exportStickerPackToTelegram(stickerPack: StickerPackSuggestion): String {
        // The friend face is read first because the filter below depends on it.
        val faceFriend = repositoryFace.getSuggestionStickerPackFaceFriend()

        // Friendmojis are skipped when there is no friend face
        val emojis = repositorySticker
            .getStickersForSuggestionFlow(Locale.getDefault(), stickerPack.suggestion)
            .first()
            .map { it.emoji }
            .filter {
                val throwsCreatedMemojiException =
                    it.isFriendmoji && (faceFriend == null)

                throwsCreatedMemojiException.not()
            }

        // Nothing is sent when filtering leaves no emojis.
        if (emojis.isEmpty()) throw Exception()

        // The icon is the first emoji whose emotion matches the pack's icon emotion, falling back
        // to the first emoji. With emotions [sad, happy, happy] and icon emotion happy, the second
        // emoji is chosen.
        val firstEmoji = emojis
            .firstOrNull { it.emotion == stickerPack.iconEmotion }
        ?: emojis.first()

        val locale = Locale.getDefault()
        // The display name comes from the suggestion repository, with the same resource suffix as
        // local packs.
        val name = "${repositoryStickerPackSuggestion.getStickerPackName(stickerPack)} ${context.getString(R.string.mirror_ai)}"
        val faceMyself = repositoryFace.getFaceMyself() ?: throw Exception()

        val response = if (faceFriend == null) {
            repositoryMirrorApi.generateTelegramStickerpack(
                emojis, faceMyself.id, locale, name, firstEmoji.id
            )
        } else {
            repositoryMirrorApi.generateTelegramStickerpack(
                emojis, faceMyself.id, faceFriend.id, locale, name, firstEmoji.id
            )
        }

        return response.url
    }

    // endregion
    // -------------------------------------------------- //

    // -------------------------------------------------- //
    // region Export To WhatsApp

    suspend fun exportStickerPackToWhatsApp(stickerPack: StickerPackExternal): Intent {
        // This flag is set before the export is attempted, so it stays true even if the export
        // later throws.
        profileStorage.isWhatsAppStickerPackExportedOnce = true

        // The recorded pack is passed on, and a null result is treated as a failure in
        // handleExportedWhatsAppStickerPack.
        val stickerPackExported = repositoryStickerPackExported.createStickerPack(
            stickerPack,
            StickerPackExportedTarget.WHATSAPP
        )

        return handleExportedWhatsAppStickerPack(stickerPackExported)
    }

    suspend fun exportStickerPackToWhatsApp(stickerPack: StickerPackLocal): Intent {
        // This logs the whole pack through its string form under the STICKERPACK tag.
        Timber.tag("STICKERPACK").d("Exporting local stickerpack. $stickerPack.")

        profileStorage.isWhatsAppStickerPackExportedOnce = true

        val stickerPackExported = repositoryStickerPackExported.createStickerPack(
            stickerPack,
            StickerPackExportedTarget.WHATSAPP
        )

        return handleExportedWhatsAppStickerPack(stickerPackExported)
    }

    suspend fun exportStickerPackToWhatsApp(stickerPack: StickerPackSuggestion): Intent {
        Timber.tag("STICKERPACK").d("Exporting suggestion stickerpack. $stickerPack.")

        profileStorage.isWhatsAppStickerPackExportedOnce = true

        val stickerPackExported = repositoryStickerPackExported.createStickerPack(
            stickerPack,
            StickerPackExportedTarget.WHATSAPP
        )

        return handleExportedWhatsAppStickerPack(stickerPackExported)
    }

    /**
     * Returns an Intent that asks WhatsApp to enable the recorded pack. It throws
     * UpdateWhatsAppException when no suitable WhatsApp is installed or the pack is null.
     */
    private fun handleExportedWhatsAppStickerPack(
        stickerPack: StickerPackExported?
    ): Intent {
        // Checking if we have to update WhatsApp or not
        val isSuitableVersionInstalled = if (PackageUtils.isPackageInstalled(WhatsAppWhitelistCheck.CONSUMER_WHATSAPP_PACKAGE_NAME, context.packageManager)) {
            // The consumer package is checked first, and its version code must be at least 452562.
            // Because of the else-if, a too-old consumer app yields false even when the business
            // app is also installed.
            PackageUtils.getApplicationVersionCode(ShareTargetPackageName.WHATSAPP.packageName, context.packageManager) >= 452562L
        } else if (PackageUtils.isPackageInstalled(WhatsAppWhitelistCheck.SMB_WHATSAPP_PACKAGE_NAME, context.packageManager)) {
            // The business package is accepted at any version.
            true
        } else {
            false
        }

        // A missing suitable install and a null pack both raise the same exception.
        if (isSuitableVersionInstalled.not() || stickerPack == null) {
            throw UpdateWhatsAppException()
        }

        // No target package or component is set on the Intent; only the action and three extras
        // are.
        return Intent().apply {
            action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"

            putExtra(EXTRA_STICKER_PACK_ID, stickerPack.id)
            // The authority extra is a fixed string, which must match the content provider
            // WhatsApp will query for the pack.
            putExtra(EXTRA_STICKER_PACK_AUTHORITY, "com.velralia.app.whatsapp.stickers")
            putExtra(EXTRA_STICKER_PACK_NAME, stickerPack.name)
        }
    }

    /**
     * The class is private, so code outside this class can only catch it as a general Exception.
     */
    private class UpdateWhatsAppException : Exception()

    // endregion
    // -------------------------------------------------- //

    companion object {
        /**
         * These extra keys are read by WhatsApp from the enable-pack Intent, so they must keep
         * these exact values.
         */
        private const val EXTRA_STICKER_PACK_ID = "sticker_pack_id"
        private const val EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority"
        private const val EXTRA_STICKER_PACK_NAME = "sticker_pack_name"
    }

}
