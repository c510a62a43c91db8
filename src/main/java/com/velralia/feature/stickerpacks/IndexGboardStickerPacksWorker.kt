/*
 * Publishes the exported sticker packs targeted at Gboard to Firebase App Indexing. A WorkManager
 * run loads the packs and turns each one into a pack Indexable followed by one Indexable per
 * sticker. It then sends all of them in a single update call. Stickers and packs share the mstkrs
 * URL scheme, keyed by sticker or pack id, and that URL is how each sticker refers to its parent
 * pack. Repositories and profile settings come from the closest Kodein container, and the App
 * Index client is created lazily.
 */
package com.velralia.feature.stickerpacks

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.Indexable
import com.google.firebase.appindexing.builders.Indexables
import com.google.firebase.appindexing.builders.StickerBuilder
import com.google.firebase.appindexing.builders.StickerPackBuilder
import com.velralia.core.ProfileStorage
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerPackExported
import com.velralia.core.data.StickerPackExportedTarget
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.data.repository.StickerPackExportedEmojiRepository
import com.velralia.core.data.repository.StickerPackExportedRepository
import kotlinx.coroutines.tasks.await
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import timber.log.Timber

class IndexGboardStickerPacksWorker(context: Context, params: WorkerParameters): CoroutineWorker(context, params), DIAware {

    override val di by closestDI()

    private val repositoryStickerPackExported : StickerPackExportedRepository by instance()
    private val repositoryStickerPackExportedEmoji : StickerPackExportedEmojiRepository by instance()
    private val repositoryStickerImageUrl : StickerImageUrlRepository by instance()
    private val profileStorage : ProfileStorage by instance()

    /**
     * Obtained only on first use, which is when onHandleWorkCoroutine reaches update.
     */
    private val firebaseAppIndex : FirebaseAppIndex by lazy({ FirebaseAppIndex.getInstance(context) })

    /**
     * Any throwable from loading, building or indexing becomes Result.failure, never Result.retry,
     * so WorkManager does not rerun this request on its own.
     */
    override suspend fun doWork(): Result {
        return try {
            onHandleWorkCoroutine()

            Result.success()
        } catch (th: Throwable) {
            Result.failure()
        }
    }

    private suspend fun onHandleWorkCoroutine() {
        val stickerPacks = repositoryStickerPackExported.getStickerPacks(StickerPackExportedTarget.GBOARD)

        // A pack that fails to build is skipped instead of failing the whole update
        val indexables = stickerPacks.map {
            try {
                createStickerPackGboardIndexables(it)
            } catch (th: Throwable) {
                null
            }
        }.filterNotNull().flatten().toTypedArray()

        // Sends every pack and sticker entry in one call; when no pack is exported or every pack
        // fails to build, update receives an empty array.
        val task = firebaseAppIndex.update(*indexables)

        task.addOnSuccessListener { Timber.d("Sticker packs indexed") }
        task.addOnFailureListener { Timber.e(it) }
        // await suspends until the task finishes and rethrows its failure, which doWork turns into
        // Result.failure; the two listeners above only log.
        task.await()
    }

    private suspend fun createStickerPackGboardIndexables(stickerPack: StickerPackExported) : List<Indexable> {
        val stickerIndexables = getIndexableStickers(stickerPack)
        val stickerPackIndexable = getIndexableStickerPack(stickerPack)
        // The pack entry comes first, followed by its stickers, so a pack with three emoji rows
        // yields four Indexables.
        return listOf(stickerPackIndexable) + stickerIndexables
    }

    private suspend fun getIndexableStickers(stickerPack: StickerPackExported) : List<Indexable> {
        val parent: StickerPackBuilder = Indexables.stickerPackBuilder()
            .setUrl("mstkrs://stickerPack/${stickerPack.id}")

        return getStickerBuilders(stickerPack).map {
            it.setIsPartOf(parent).build()
        }
    }

    private suspend fun getStickerBuilders(stickerPack: StickerPackExported) : List<StickerBuilder> {
        val parent: StickerPackBuilder = Indexables.stickerPackBuilder()
            .setUrl("mstkrs://stickerPack/${stickerPack.id}")

        // Each emoji row of the pack becomes one sticker builder, in the order the repository
        // returns them.
        val stickerEmojis = repositoryStickerPackExportedEmoji.getEmojis(stickerPack.id)
        return stickerEmojis.map { stickerEmoji ->
            val avatarStickerData = when(stickerEmoji.isFriendmoji) {
                true -> StickerData(faceMyself = stickerEmoji.faceMyself, faceFriend = stickerEmoji.faceFriend, emoji = stickerEmoji, locale = stickerPack.locale)
                false -> StickerData(faceMyself = stickerEmoji.faceMyself, faceFriend = null, emoji = stickerEmoji, locale = stickerPack.locale)
            }

            // Sticker images follow the profile's watermark setting, whereas the pack icon below
            // always asks for no watermark.
            val imageURl =  repositoryStickerImageUrl.getStickerImageUrl(avatarStickerData, hasWatermark = profileStorage.isWatermarkEnabled, size = -1)
            // A null emoji string is treated as empty before the comma split, and a value like
            // "a,b" yields two keywords.
            val emojis = stickerEmoji.emojis ?: ""

            Indexables.stickerBuilder()
                .setName(stickerEmoji.emotion)
                .setImage(imageURl)
                .setDescription(stickerEmoji.emotion)
                .setUrl("mstkrs://sticker/${stickerEmoji.id}")
                .setIsPartOf(parent)
                .setKeywords(*emojis.split(",").toTypedArray())
        }
    }

    private suspend fun getIndexableStickerPack(stickerPack: StickerPackExported) : Indexable {
        // Builds the sticker builders again, repeating the emoji and image URL lookups already
        // done for the sticker entries, so the pack can list its stickers.
        val stickers = getStickerBuilders(stickerPack)
        // If the pack has no icon, !! throws here, and the catch in onHandleWorkCoroutine drops
        // the whole pack, including its stickers.
        val stickerPackIcon = repositoryStickerPackExportedEmoji.getIcon(stickerPack.id)!! //IMPORTANT: At this point we require icon sticker

        val avatarStickerData = when(stickerPackIcon.isFriendmoji) {
            true -> StickerData(faceMyself = stickerPackIcon.faceMyself, faceFriend = stickerPackIcon.faceFriend, emoji = stickerPackIcon, locale = stickerPack.locale)
            false -> StickerData(faceMyself = stickerPackIcon.faceMyself, faceFriend = null, emoji = stickerPackIcon, locale = stickerPack.locale)
        }

        val imageUrl =  repositoryStickerImageUrl.getStickerImageUrl(avatarStickerData, hasWatermark = false, size = 0)

        // The pack URL matches the parent URL set on each sticker, which ties the stickers to this
        // pack.
        return Indexables.stickerPackBuilder()
            .setName(stickerPack.name)
            .setUrl("mstkrs://stickerPack/${stickerPack.id}")
            .setHasSticker(*stickers.toTypedArray())
            .setImage(imageUrl)
            .build()
    }

    companion object {

        @Deprecated("It seems that Google Keyboard turned off custom stickers support.")
        fun schedule(context: Context) {
        }

        private const val TAG = "IndexGboardStickerPacksWorker"
    }

}
