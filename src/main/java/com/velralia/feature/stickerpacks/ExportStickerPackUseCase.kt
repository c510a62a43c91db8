/*
 * Turns a sticker pack of one of three kinds (suggestion, local, external) into something another
 * app or the gallery can use: an Intent that enables the pack, a URL from the API repository, or
 * image files written to the media store. The WhatsApp path sets a profile flag, stores an
 * exported pack through the exported-pack repository and then builds the Intent from it. The
 * Telegram path collects emojis and face ids and asks the API repository for a pack URL. The photo
 * path resolves stickers and hands each image file to the share service. Failures surface as
 * thrown exceptions rather than null results.
 */
package com.velralia.feature.stickerpacks

import android.content.Intent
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
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import timber.log.Timber

/**
 * Use-case to export Sticker Packs to WhatsApp, Telegram and the device photo gallery.
 *
 * For WhatsApp the Sticker Pack is converted into an "enable sticker pack" Intent.
 */
class ExportStickerPackUseCase(
    private val context: ApplicationContext,
    private val profileStorage: ProfileStorage,
    private val repositoryStickerPackExported: StickerPackExportedRepository,
    private val repositoryFace: FaceRepository,
    private val repositoryMirrorApi: MirrorApiRepository,
    private val repositoryEmoji: EmojiRepository,
    private val repositoryStickerPackExternal: StickerPackExternalRepository,
    private val json: Json,
) : DIAware {

    /**
     * The container is found from the application context. The `by instance()` properties below
     * are resolved against it lazily, on first access, not when the object is built.
     */
    override val di by closestDI(context)

    /**
     * Unlike the constructor parameters, these five are looked up only from that container.
     */
    private val repositorySticker: StickerRepository by instance()
    private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository by instance()
    private val serviceStickerShare: StickerShareService by instance()
    private val repositoryStickerImage: StickerImageRepository by instance()
    private val repositoryEmojiSuggestions: EmojiSuggestionsRepository by instance()

    /**
     * The profile flag is set before the pack is created, so it stays set even if creation or the
     * installed-app check throws. The handler accepts a null pack and throws
     * UpdateWhatsAppException for it.
     */
    suspend fun exportStickerPackToWhatsApp(stickerPackSuggestion: StickerPackSuggestion): Intent {
        Timber.tag("STICKERPACK").d("Exporting suggestion stickerpack. $stickerPackSuggestion.")
        profileStorage.whatsAppStickerPackExportedOnce = true
        val exportedStickerPack = repositoryStickerPackExported.createStickerPack(
            stickerPackSuggestion,
            StickerPackExportedTarget.WHATSAPP,
        )
        return handleExportedWhatsAppStickerPack(exportedStickerPack)
    }

    /**
     * Same sequence as the suggestion overload, for a local pack; only the log text and the source
     * type passed to the repository differ.
     */
    suspend fun exportStickerPackToWhatsApp(stickerPack: StickerPackLocal): Intent {
        Timber.tag("STICKERPACK").d("Exporting local stickerpack. $stickerPack.")
        profileStorage.whatsAppStickerPackExportedOnce = true
        val exportedStickerPack = repositoryStickerPackExported.createStickerPack(
            stickerPack,
            StickerPackExportedTarget.WHATSAPP,
        )
        return handleExportedWhatsAppStickerPack(exportedStickerPack)
    }

    /**
     * Same sequence again, for an external pack, without a log line.
     */
    suspend fun exportStickerPackToWhatsApp(stickerPack: StickerPackExternal): Intent {
        profileStorage.whatsAppStickerPackExportedOnce = true
        val exportedStickerPack = repositoryStickerPackExported.createStickerPack(
            stickerPack,
            StickerPackExportedTarget.WHATSAPP,
        )
        return handleExportedWhatsAppStickerPack(exportedStickerPack)
    }

    /**
     * The consumer package is checked first and the business package only when the consumer one is
     * missing, so with both installed the business app is never used. Every outcome without an
     * Intent ends in UpdateWhatsAppException: neither app installed, a null pack, or, in the
     * consumer branch only, a version code below the threshold.
     */
    private fun handleExportedWhatsAppStickerPack(
        stickerPack: StickerPackExported?,
    ): Intent {
        // Check if WhatsApp or WhatsApp SMB is installed and have the version which supports stickers export.
        if (PackageUtils.isPackageInstalled(
                WhatsAppWhitelistCheck.CONSUMER_WHATSAPP_PACKAGE_NAME,
                context.packageManager,
            )
        ) {
            // The version code is read for the package named by ShareTargetPackageName.WHATSAPP
            // and compared as a Long. For example, an installed code of 452561 throws, while
            // 452562 passes.
            if (PackageUtils.getApplicationVersionCode(
                    ShareTargetPackageName.WHATSAPP.packageName,
                    context.packageManager,
                ) < 452562L
            ) {
                throw UpdateWhatsAppException()
            }

            // Use this intent to enable the sticker pack in the WhatsApp keyboard
            val whatsAppIntent = stickerPack?.let {
                Intent().apply {
                    // The receiving app reads these three extras under the key strings in the
                    // companion object, so renaming a key changes what it receives.
                    action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
                    putExtra(EXTRA_STICKER_PACK_ID, stickerPack.id)
                    putExtra(EXTRA_STICKER_PACK_AUTHORITY, "com.velralia.app.whatsapp.stickers")
                    putExtra(EXTRA_STICKER_PACK_NAME, stickerPack.name)
                }
            } ?: throw UpdateWhatsAppException()

            return whatsAppIntent
        } else if (
            PackageUtils.isPackageInstalled(
                WhatsAppWhitelistCheck.SMB_WHATSAPP_PACKAGE_NAME,
                context.packageManager,
            )
        ) {
            // Use this intent to enable the sticker pack in the WhatsApp keyboard
            val whatsAppIntent = stickerPack?.let {
                // Builds the same Intent as the consumer branch; no version code is compared for
                // the business package.
                Intent().apply {
                    action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
                    putExtra(EXTRA_STICKER_PACK_ID, stickerPack.id)
                    putExtra(EXTRA_STICKER_PACK_AUTHORITY, "com.velralia.app.whatsapp.stickers")
                    putExtra(EXTRA_STICKER_PACK_NAME, stickerPack.name)
                }
            } ?: throw UpdateWhatsAppException()

            return whatsAppIntent
        } else {
            // Neither package is installed. The same exception type is used as for an outdated
            // version, so callers cannot tell the two cases apart by type.
            throw UpdateWhatsAppException()
        }
    }

    /**
     * Takes only the first value of the sticker flow for the current locale and drops friend
     * emojis when no friend face is set for suggestions. It throws a plain Exception when no emoji
     * remains or when there is no own face.
     */
    suspend fun exportStickerPackToTelegram(stickerPack: StickerPackSuggestion): String {
        val faceFriend = repositoryFace.getSuggestionStickerPackFaceFriend()
        val locale = Locale.getDefault()

        val emojis = repositorySticker.getStickersForSuggestionFlow(
            locale = locale,
            suggestion = stickerPack.suggestion,
        ).first().map { it.emoji }.filter { if (it.isFriendmoji) faceFriend != null else true }

        // An empty list would leave no icon emoji to choose and nothing to send.
        if (emojis.isEmpty()) {
            throw Exception()
        }

        // The first emoji whose emotion equals the pack's icon emotion wins, with the first emoji
        // as fallback. For example, with emotions [sad, happy, happy] and iconEmotion happy, the
        // second emoji's id becomes selemoji.
        val stickerPackEmoji = emojis.find { it.emotion == stickerPack.iconEmotion }
            ?: emojis.first()

        val selemoji = stickerPackEmoji.id

        // The title is the pack name, a space, then the localized string resource.
        val title = repositoryStickerPackSuggestion.getStickerPackName(stickerPack) +
                " " + context.getString(R.string.mirror_ai)

        val faceMyself = repositoryFace.getFaceMyself()
            ?: throw Exception()

        // The friend face id is passed only when a friend face exists; otherwise the overload
        // without faceFriendId is called.
        val url = if (faceFriend == null) {
            repositoryMirrorApi.generateTelegramStickerpack(
                emojis = emojis,
                faceMyselfId = faceMyself.id,
                locale = locale,
                title = title,
                selemoji = selemoji,
            )
        } else {
            repositoryMirrorApi.generateTelegramStickerpack(
                emojis = emojis,
                faceMyselfId = faceMyself.id,
                faceFriendId = faceFriend.id,
                locale = locale,
                title = title,
                selemoji = selemoji,
            )
        }

        // Only the URL field of the API response is returned.
        return url.url
    }

    /**
     * Reads the pack's sticker ids from its JSON string. Malformed JSON yields an empty list
     * instead of an exception, which then ends in the empty-list Exception below. Ids the emoji
     * repository cannot resolve, animated emojis, and friend emojis in a pack without a friend
     * face are dropped.
     */
    suspend fun exportStickerPackToTelegram(stickerPack: StickerPackLocal): String {

        val emojis = kotlin.runCatching {
            json.decodeFromString<List<String>>(stickerPack.stickers)
        }.getOrDefault(emptyList())
            .map { repositoryEmoji.getEmojiWithId(it) }
            .filterNotNull()
            .filter { !it.isAnimated }
            .filter {
                if (it.isFriendmoji) {
                    stickerPack.faceFriend != null
                } else {
                    true
                }
            }

        if (emojis.isEmpty()) {
            throw Exception()
        }

        // Unlike the suggestion overload, no emotion is matched: the first remaining emoji becomes
        // the icon, so ids [a, b] give selemoji a.
        val stickerPackEmoji = emojis.firstOrNull()
            ?: throw Exception()

        val selemoji = stickerPackEmoji.id

        val locale = Locale.getDefault()

        // The local pack's own name is used directly as the base of the title.
        val title = stickerPack.name +
                " " + context.getString(R.string.mirror_ai)

        val faceMyself = repositoryFace.getFaceMyself()
            ?: throw Exception()

        val faceFriend = stickerPack.faceFriend

        // Same branching as the suggestion overload, but the friend face comes from the pack
        // itself rather than from the face repository.
        val url = if (faceFriend == null) {
            repositoryMirrorApi.generateTelegramStickerpack(
                emojis = emojis,
                faceMyselfId = faceMyself.id,
                locale = locale,
                title = title,
                selemoji = selemoji,
            )
        } else {
            repositoryMirrorApi.generateTelegramStickerpack(
                emojis = emojis,
                faceMyselfId = faceMyself.id,
                faceFriendId = faceFriend.id,
                locale = locale,
                title = title,
                selemoji = selemoji,
            )
        }

        return url.url
    }

    /**
     * Returns without doing anything when there is no own face. Unlike the Telegram path, friend
     * emojis are not filtered out here, and malformed sticker JSON exports nothing.
     */
    suspend fun exportStickerPackToPhotos(stickerPack: StickerPackLocal) {
        val faceMyself = repositoryFace.getFaceMyself() ?: return
        val faceFriend = stickerPack.faceFriend

        val emojis = kotlin.runCatching {
            json.decodeFromString<List<String>>(stickerPack.stickers)
        }.getOrDefault(emptyList())
            .map { repositoryEmoji.getEmojiWithId(it) }
            .filterNotNull()
            .filter { !it.isAnimated }

        exportEmojisToPhotos(
            faceMyself = faceMyself,
            faceFriend = faceFriend,
            emojis = emojis,
        )
    }

    /**
     * The emoji list comes from the suggestions repository for the current locale, given both
     * faces; the friend face may be null.
     */
    suspend fun exportStickerPackToPhotos(stickerPack: StickerPackSuggestion) {
        val faceMyself = repositoryFace.getFaceMyself() ?: return
        val faceFriend = repositoryFace.getSuggestionStickerPackFaceFriend()

        val locale = Locale.getDefault()
        val emojis = repositoryEmojiSuggestions.getMemojisAndFriendmojis(
            locale = locale,
            faceMyself = faceMyself,
            faceFriend = faceFriend,
            suggestion = stickerPack.suggestion,
        )

        exportEmojisToPhotos(
            faceMyself = faceMyself,
            faceFriend = faceFriend,
            emojis = emojis,
        )
    }

    /**
     * External packs already provide stickers, so no faces or emojis are resolved and no own face
     * is required.
     */
    suspend fun exportStickerPackToPhotos(stickerPack: StickerPackExternal) {
        val stickers = repositoryStickerPackExternal.getStickers(stickerPack)
        exportStickersToPhotos(stickers)
    }

    /**
     * Converts emojis into stickers for the given faces and locale, then shares them through the
     * same path as external packs.
     */
    private suspend fun exportEmojisToPhotos(
        faceMyself: Face,
        faceFriend: Face?,
        emojis: List<Emoji>,
    ) {
        val locale = Locale.getDefault()
        val stickers = repositorySticker.emojisToStickers(
            locale = locale,
            emojis = emojis,
            faceMyself = faceMyself,
            faceFriend = faceFriend,
        )

        exportStickersToPhotos(stickers)
    }

    /**
     * All image files are fetched in list order before any is written to the media store. A
     * failure while fetching any image therefore stops the export before anything is saved. A
     * failure while sharing leaves the images already shared in the store.
     */
    private suspend fun exportStickersToPhotos(stickers: List<Sticker>) {
        stickers.map {
            repositoryStickerImage.getStickerSharingImageFile(
                it,
                DownloadPriority.HIGHEST.value,
                1,
            )
        }.forEach {
            serviceStickerShare.shareToMediaStore(it)
        }
    }

    /**
     * Keys for the extras of the enabling Intent, which the receiving app reads under these exact
     * names.
     */
    companion object {

        // Define the sticker pack name
        private const val EXTRA_STICKER_PACK_NAME = "sticker_pack_name"
        // Define the sticker pack id
        private const val EXTRA_STICKER_PACK_ID = "sticker_pack_id"
        // Define the sticker pack authority
        private const val EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority"
    }

    /**
     * Thrown for a missing app, an old version or a null pack. Because the class is private,
     * callers can catch it only as a plain Exception.
     */
    private class UpdateWhatsAppException : Exception()
}
