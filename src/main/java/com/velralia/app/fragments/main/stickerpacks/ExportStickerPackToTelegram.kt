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

suspend fun StickerPacksMvpPresenter.exportStickerPackToTelegram(stickerPack: StickerPackSuggestion) {

    // Logged before any work, so the tap counts even when the export later fails.
    mira.logEventStickerPackExportTapped(stickerPack.suggestion, MiraExportStickerPackSource.TELEGRAM, false)

    try {
        // UI updates are switched onto the main thread.
        withContext(Dispatchers.Main) {
            showExportLoading(true)
        }

        val repositoryLocalizedSticker = factoryLocalizedStickerRepository(Locale.getDefault())
        val localizedStickers = repositoryLocalizedSticker.getLocalizedStickersForSuggestion(stickerPack.suggestion).awaitFirst()

        // An empty list is turned into a failure so the catch block reports it; first() below also
        // needs a non-empty list.
        if (localizedStickers.isEmpty()) {
            throw Exception()
        }

        // Sticker ids joined by commas, e.g. ids 3, 7 and 9 give "3,7,9".
        val stickerPackIds = localizedStickers.map { it.emoji.id }.joinToString(",")

        // The cover is the sticker matching the pack's icon emotion, or the first one
        val icon = localizedStickers.firstOrNull { it.emoji.emotion == stickerPack.iconEmotion } ?: localizedStickers.first()
        val iconStickerId = icon.emoji.id

        val locale = Locale.getDefault()
        val stickerPackName = stickerPack.getName(context) + " " + context.getString(R.string.mirror_ai)

        // A missing face aborts through the same error path.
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

        StickerShareService.openTelegramUrl(context, response.url)
    } catch (ex: Throwable) {
        MirrorAnalytics.logEventStickerpackExportNotAvailable(ex.toString(), MirrorAnalyticsExportStickerpackSource.TELEGRAM)

        withContext(Dispatchers.Main) {
            showExportError(ex)
        }
    } finally {
        // Hides the loader after both success and failure.
        withContext(Dispatchers.Main) {
            showExportLoading(false)
        }
    }
}
