/*
 * Builds a Telegram sticker pack from either a suggested pack or a saved local pack. Each path
 * gathers sticker ids, picks a cover sticker and face ids, asks the network service to generate
 * the pack, then opens the returned URL in Telegram. Both are suspending presenter extensions that
 * switch to the main dispatcher only for view updates. Any failure, including an empty sticker
 * list or a missing face, is caught, logged to analytics and shown as an error, and the finally
 * block hides the loading indicator whatever happened.
 */
package com.velralia.app.fragments.main.stickerpacks

import com.velralia.app.R
import com.velralia.app.StickerShareService
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.core.analytics.MirrorAnalyticsExportStickerpackSource
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.getName
import com.velralia.core.network.NetworkCallHelper
import com.velralia.core.utils.LocaleCompat
import com.velralia.mira.MiraExportStickerPackSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.withContext
import java.util.Locale
import com.fasterxml.jackson.core.type.TypeReference
import com.velralia.core.MirrorObjectMapperFactory
import com.velralia.core.data.StickerPackLocal

suspend fun StickerPacksMvpPresenter.exportStickerPackToTelegram(stickerPack: StickerPackSuggestion) {

    // The last argument is false here; the local-pack path below passes true.
    mira.logEventStickerPackExportTapped(stickerPack.suggestion, MiraExportStickerPackSource.TELEGRAM, false)

    try {
        withContext(Dispatchers.Main) {
            showExportLoading(true)
        }

        // Stickers are looked up for the default locale, the same locale later sent to the server
        // as a language tag.
        val repositoryLocalizedSticker = factoryLocalizedStickerRepository(Locale.getDefault())
        // awaitFirst takes only the first emission of the stream.
        val localizedStickers = repositoryLocalizedSticker.getLocalizedStickersForSuggestion(stickerPack.suggestion).awaitFirst()

        // An empty list throws, so the catch block logs and shows an error instead of sending an
        // empty id list.
        if (localizedStickers.isEmpty()) {
            throw Exception()
        }

        // Ids are sent as one comma-separated string, so ids a, b and c become "a,b,c".
        val stickerPackIds = localizedStickers.map { it.emoji.id }.joinToString(",")

        // The cover is the sticker matching the pack's icon emotion, or the first one
        val icon = localizedStickers.firstOrNull { it.emoji.emotion == stickerPack.iconEmotion } ?: localizedStickers.first()
        val iconStickerId = icon.emoji.id

        val locale = Locale.getDefault()
        // The pack name is the suggestion's name, a space, then the mirror_ai string.
        val stickerPackName = stickerPack.getName(context) + " " + context.getString(R.string.mirror_ai)

        // Both faces must be present; a missing one throws before any request is made.
        val faceMyself = repositoryFace.faceMyself ?: throw Exception()
        val faceMirror = repositoryFace.suggestionStickerPackFaceFriend ?: throw Exception()

        val response = NetworkCallHelper.callSingle(networkService.generateTelegramStickerpack(
            stickerPackIds,
            faceMyself.id,
            faceMirror.id,
            LocaleCompat.toLanguageTag(locale),
            stickerPackName,
            iconStickerId
        )).await()

        // The awaited response's url is handed to Telegram.
        StickerShareService.openTelegramUrl(context, response.url)
    } catch (ex: Throwable) {
        // Throwable.toString() records the exception class and message.
        MirrorAnalytics.logEventStickerpackExportNotAvailable(ex.toString(), MirrorAnalyticsExportStickerpackSource.TELEGRAM)

        withContext(Dispatchers.Main) {
            showExportError(ex)
        }
    } finally {
        // This runs after success or failure, so the loading indicator is always hidden.
        withContext(Dispatchers.Main) {
            showExportLoading(false)
        }
    }
}

internal suspend fun StickerPacksMvpPresenter.exportStickerPackToTelegramCoroutine(stickerPack: StickerPackLocal) {
    mira.logEventStickerPackExportTapped(stickerPack.name, MiraExportStickerPackSource.TELEGRAM, true)

    try {
        withContext(Dispatchers.Main) {
            // Main-thread view work before the export starts; on failure its counterpart is
            // exportToTelegramErrorBlock.
            exportToTelegramBlock(stickerPack)
        }

        val objectMapper = MirrorObjectMapperFactory.createObjectMapper()

        // The pack stores its sticker ids as a JSON array string. Malformed JSON makes Jackson
        // throw, which lands in the catch block.
        val localStickerIds = objectMapper.readValue<List<String>>(stickerPack.stickers, object :
            TypeReference<List<String>>() {})
        // Ids with no stored sticker are dropped by filterNotNull rather than failing the export.
        val localStickers = localStickerIds.map {
            repositorySticker.getStickerWithId(it)
        }.filterNotNull()

        // Animated stickers are excluded, and friend stickers are kept only when the pack has a
        // friend face. For example, a pack without a friend face keeps only static non-friend
        // stickers.
        val filteredStickers = localStickers.filter { !it.isAnimated }.filter {
            if (it.isFriendmoji) {
                stickerPack.faceFriend != null
            } else {
                true
            }
        }

        // An empty result throws, so no request is sent with an empty id list.
        if (filteredStickers.isEmpty()) {
            throw Exception()
        }

        val stickerIdsText = filteredStickers.map { it.id }.joinToString(",")
        // The first remaining sticker becomes the cover; after the empty check it is never null.
        val previewSticker = filteredStickers.firstOrNull()

        previewSticker?.let { sticker ->
            val locale = Locale.getDefault()
            val name = stickerPack.name + " " + context.getString(R.string.mirror_ai)

            // Without faceMyself, no request is sent and the failure goes to the error block.
            (repositoryFace.faceMyself ?: throw Exception()).let { faceMyself ->
                val faceFriend = stickerPack.faceFriend
                // With a friend face, the request carries both face ids; otherwise it uses the
                // overload without a friend id.
                if (faceFriend != null) {
                    val response = NetworkCallHelper.callSingle(
                        networkService.generateTelegramStickerpack(
                            stickerIdsText,
                            faceMyself.id,
                            faceFriend.id,
                            LocaleCompat.toLanguageTag(locale),
                            name,
                            sticker.id
                        )
                    ).await()

                    StickerShareService.openTelegramUrl(context, response.url)
                } else {
                    val response = NetworkCallHelper.callSingle(
                        networkService.generateTelegramStickerpack(
                            stickerIdsText,
                            faceMyself.id,
                            LocaleCompat.toLanguageTag(locale),
                            name,
                            sticker.id
                        )
                    ).await()

                    StickerShareService.openTelegramUrl(context, response.url)
                }
            }
        }
    } catch (error: Throwable) {
        MirrorAnalytics.logEventStickerpackExportNotAvailable(
            error.toString(),
            MirrorAnalyticsExportStickerpackSource.TELEGRAM
        )

        withContext(Dispatchers.Main) {
            exportToTelegramErrorBlock(stickerPack, error)
        }
    } finally {
        withContext(Dispatchers.Main) {
            // Loading is hidden directly through viewState here, on success or failure.
            viewState.showLoading(false)
        }
    }
}
