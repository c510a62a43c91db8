/*
 * Publishes a sticker pack and up to 50 emoji stickers, drawn with the user's own face, to
 * Firebase App Indexing. Callers queue the work through enqueueWork, and onHandleWork blocks on a
 * coroutine that loads faces and emojis from the injected repositories. It then sends the pack and
 * every sticker in a single update call. Each sticker is built twice: once inside the pack's
 * sticker list and once as a standalone entry that links back to the pack by name. Nothing is
 * indexed when no own face exists, and errors are logged rather than rethrown.
 */
package com.velralia.app.services

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.core.app.JobIntentService
import androidx.core.os.ConfigurationCompat
import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.Indexable
import com.google.firebase.appindexing.builders.Indexables
import com.google.firebase.appindexing.builders.StickerBuilder
import com.velralia.app.MirrorApplication
import com.velralia.app.StickerImageUrlBuilder
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.rx2.await
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance
import timber.log.Timber

class AppIndexingUpdateService : JobIntentService(), KodeinAware {

    companion object {
        /**
         * JobIntentService uses this ID to identify the job, so every enqueue targets the same
         * work.
         */
        private const val JOB_ID_INDEX_STICKERS = 84626735
        private const val STICKER_PACK_NAME = "Mirror Emoji Stickers"

        @JvmStatic
        fun enqueueWork(context: Context) {
            // Enqueue failures are logged and swallowed, so callers never see an exception.
            try {
                JobIntentService.enqueueWork(
                    context,
                    AppIndexingUpdateService::class.java,
                    JOB_ID_INDEX_STICKERS,
                    Intent())
            } catch (e: Throwable) {
                Timber.e(e)
            }
        }
    }

    /**
     * Lazy, so the application's container is read on first injection rather than at construction.
     */
    override val kodein by lazy { MirrorApplication.instance.kodein }

    private val repositoryFace: FaceRepository by instance()
    private val repositorySticker: StickerRepository by instance()

    override fun onHandleWork(intent: Intent) {
        // Blocks the worker thread until the repositories are read and the update is submitted.
        runBlocking {
            try {
                onHandleWorkCoroutine()
            } catch (e: Throwable) {
                Timber.e(e)
            }
        }
    }

    private suspend fun onHandleWorkCoroutine() {
        // Awaiting an empty Maybe yields null, so either face may be absent.
        val myFace = repositoryFace.getFaceMyselfMaybe().await()
        val friendFace = repositoryFace.getFaceFriendMaybe().await()
        val allEmojis = repositorySticker.getStickersSingle(false).await()

        // Without the user's own face no sticker can be drawn, so the update is skipped.
        if (myFace != null) {
            indexStickers(myFace, friendFace, allEmojis)
        }
    }

    private fun indexStickers(faceMyself: Face, faceFriend: Face?, allEmojis: List<Emoji>) {

        val context = this

        val indexableStickerBuilders = getIndexableStickers(context, faceMyself, faceFriend, allEmojis)
        // The pack entry goes first, followed by one entry per sticker.
        val indexables = listOf(getIndexableStickerPack(context, faceMyself, faceFriend, allEmojis)) + indexableStickerBuilders
        val updateTask = FirebaseAppIndex.getInstance().update(*indexables.toTypedArray())

        updateTask.addOnSuccessListener {
            Timber.d("Mirror Emoji Stickers Updated.")
        }

        updateTask.addOnFailureListener { exception ->
            Timber.e(exception)
        }
    }

    private fun getIndexableStickers(context: Context, faceMyself: Face, faceFriend: Face?, allEmojis: List<Emoji>): List<Indexable> {
        return getIndexableStickerBuilders(context, faceMyself, faceFriend, allEmojis)
            .map {
                // Replaces the pack link with a builder that has only a name, no URL.
                it.setIsPartOf(
                        Indexables.stickerPackBuilder()
                            .setName(STICKER_PACK_NAME))
                    .build()
            }
    }

    private fun getIndexableStickerBuilders(context: Context, faceMyself: Face, faceFriend: Face?, allEmojis: List<Emoji>): List<StickerBuilder> {

        // At most the first 50 emojis are indexed
        val emojis = if (allEmojis.size > 50) allEmojis.subList(0, 50) else allEmojis

        // One pack builder is shared by every sticker in this list.
        val indexableStickerPackBuilder = Indexables.stickerPackBuilder()
            .setName(STICKER_PACK_NAME)
            .setUrl("mstkrs://sticker/pack/0")

        // Uses the first locale in the current configuration.
        val locale = ConfigurationCompat.getLocales(context.resources.configuration).get(0)

        return emojis.map { emoji ->
            val stickerData = if (emoji.isFriendmoji) {
                StickerData(faceMyself, faceFriend, emoji, locale)
            } else {
                StickerData(faceMyself, null, emoji, locale)
            }

            val imageUrl = StickerImageUrlBuilder(stickerData)
                .setBackgroundColor(Color.WHITE)
                .setHasWatermark(true)
                .build()

            Indexables.stickerBuilder()
                .setName(emoji.emotion)
                .setImage(imageUrl)
                .setDescription(emoji.emotion)
                .setUrl("mstkrs://sticker/emoji/${emoji.id}")
                .setIsPartOf(indexableStickerPackBuilder)
                .setKeywords(emoji.emotion)
        }
    }

    private fun getIndexableStickerPack(context: Context, faceMyself: Face, faceFriend: Face?, allEmojis: List<Emoji>): Indexable {

        // Builds new sticker builders independently of getIndexableStickers, so the emoji list is
        // processed twice per run.
        val builders = getIndexableStickerBuilders(context, faceMyself, faceFriend, allEmojis)

        return Indexables.stickerPackBuilder()
            .setName(STICKER_PACK_NAME)
            .setUrl("mstkrs://sticker/pack/0")
            .setHasSticker(*builders.toTypedArray())
            .setDescription(STICKER_PACK_NAME)
            .build()
    }
}
