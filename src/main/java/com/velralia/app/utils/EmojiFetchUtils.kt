/*
 * Keeps one process-wide helper that refreshes emoji data from StickerRepository and announces
 * finished fetches. fetchEmojis returns a Completable that does nothing until subscribed. When it
 * completes, it pushes true into a PublishSubject exposed as emojisFetchedObservable. Observers
 * see only fetches that finish after they subscribe. prefetchEmojisImages walks the repository's
 * emoji list and asks Glide to preload each image into its disk cache.
 */
package com.velralia.app.utils

import android.content.Context
import com.bumptech.glide.GlideApp
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.velralia.app.data.StickerRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import kotlin.jvm.JvmStatic
import org.jetbrains.annotations.NotNull

class EmojiFetchUtils private constructor(context: Context) {

    private val context: Context = context.applicationContext

    private val subjectEmojisFetched: PublishSubject<Boolean> = PublishSubject.create()

    @NotNull
    public val emojisFetchedObservable: Observable<Boolean> = subjectEmojisFetched

    @NotNull
    fun fetchEmojis(): Completable {
        return StickerRepository.getInstance(context)
            .fetchEmojis()
            .doOnComplete {
                subjectEmojisFetched.onNext(true)
            }
    }

    private fun prefetchEmojisImages() {
        StickerRepository.getInstance(context)
            .getEmojis()
            .flattenAsObservable { it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // DiskCacheStrategy.ALL caches the images on disk. An error loading the list is
                // swallowed by the empty error handler.
                GlideApp.with(context).load(it).diskCacheStrategy(DiskCacheStrategy.ALL).preload()
            }, {
                // NOOP
            })
    }

    companion object {
        private var INSTANCE: EmojiFetchUtils? = null

        @JvmStatic
        @NotNull
        fun getInstance(context: Context): EmojiFetchUtils {
            // Locking on the companion object means concurrent first calls create only one
            // instance. Later calls ignore their context argument and return that first instance.
            return synchronized(this) {
                var instance = INSTANCE

                if (instance == null) {
                    instance = EmojiFetchUtils(context)
                    INSTANCE = instance
                }

                INSTANCE!!
            }
        }
    }
}
