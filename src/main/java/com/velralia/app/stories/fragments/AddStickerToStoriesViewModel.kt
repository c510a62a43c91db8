/*
 * Drives a sticker picker shown over a stories background, which is built either as a gradient
 * from two colors or as an image decoded from a URI, both taken from the arguments. Memoji,
 * friendmoji and no-result stickers reach the UI through LiveData, fed by repository flows
 * collected on an IO scope. Query text goes into a state flow whose collector, on the main thread,
 * switches between the unfiltered flows and a search flow. Each switch cancels the current job and
 * starts a fresh SupervisorJob, so only the latest collectors post values. Picking a sticker sends
 * a share event through an unlimited channel, and onCleared cancels the scope and the current job.
 */
package com.velralia.app.stories.fragments

import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.utils.BitmapUtils
import com.velralia.core.utils.DrawableUtils
import java.util.Locale
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.di
import org.kodein.di.factory
import org.kodein.di.instance
import timber.log.Timber

class AddStickerToStoriesViewModel(
    private val context: ApplicationContext,
    arguments: Bundle
) : ViewModel(), DIAware {
    override val di by di(context)

    private val repositorySticker by instance<StickerRepository>()
    private val errorDialogManager by instance<ErrorDialogManager>()

    /**
     * It starts as null, so the collector's first value takes the no-query branch and restarts the
     * unfiltered collectors begun in init.
     */
    private val queryTextMutableStateFlow = MutableStateFlow<String?>(null)
    private val bitmapUri: Uri? = arguments.getParcelable("image")
    private val colorsList: ArrayList<Int>? = arguments.getIntegerArrayList("color")

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Parent of the sticker collectors for the current query. It is replaced rather than reused
     * because a cancelled job cannot start new children.
     */
    private var textCoroutineContext: CompletableJob = SupervisorJob()

    private val friendmojiStickersMutableLive = MutableLiveData<List<Sticker>>()
    val friendmojiStickersLive: LiveData<List<Sticker>> = friendmojiStickersMutableLive

    private val memojiStickersMutableLive = MutableLiveData<List<Sticker>>()
    val memojiStickersLive: LiveData<List<Sticker>> = memojiStickersMutableLive

    private val backgroundDrawableMutableLive = MutableLiveData<Drawable>()
    val backgroundDrawableLive: LiveData<Drawable> = backgroundDrawableMutableLive

    private val stickerNoResultMutableLive = MutableLiveData<Sticker>()
    val stickerNoResultLive: LiveData<Sticker> = stickerNoResultMutableLive

    init {
        createStickersObservableWithoutQuery()

        coroutineScope.launch {
            queryTextMutableStateFlow
                .collect { query ->
                    withContext(Dispatchers.Main) {
                        if (query.isNullOrBlank()) {
                            createStickersObservableWithoutQuery()
                        } else {
                            createStickersWithQueryObservable(query)
                        }
                    }
                }
        }

        // At least two colors are needed, and only the first two are used. For example, [c1, c2,
        // c3] gives a c1 to c2 gradient, while a one-color list falls through to the image branch.
        if (!(colorsList.isNullOrEmpty()) && colorsList.size > 1) {
            backgroundDrawableMutableLive.value =
                DrawableUtils.createStoriesGradientDrawable(context, colorsList[0], colorsList[1])
        } else {
            if (bitmapUri != null) {
                try {
                    // This first stream is only used to measure the image. A null stream makes the
                    // !! throw, which the catch below handles.
                    val imageStream = context.contentResolver.openInputStream(bitmapUri)!!

                    val originalImageSize = BitmapUtils.getInputImageSize(imageStream)

                    val displaySize = Point()

                    // If the window service is unavailable, displaySize stays at (0, 0) when
                    // passed on below.
                    ContextCompat.getSystemService(context, WindowManager::class.java)
                        ?.defaultDisplay
                        ?.getSize(displaySize)

                    val bitmapOptions = BitmapFactory.Options()
                    bitmapOptions.inJustDecodeBounds = false

                    // The sample size comes from the image and display sizes, so a large photo is
                    // decoded downscaled instead of at full resolution.
                    bitmapOptions.inSampleSize = BitmapUtils.calculateInSampleSize(
                        originalImageSize.x, originalImageSize.y,
                        displaySize.x, displaySize.y
                    )

                    // A second stream is opened because the first was already read to measure the
                    // size, and use closes it after decoding.
                    val originalBitmap = context.contentResolver.openInputStream(bitmapUri).use {
                        BitmapFactory.decodeStream(it, null, bitmapOptions)
                    }
                    backgroundDrawableMutableLive.value = BitmapDrawable(context.resources, originalBitmap)
                } catch (e: Throwable) {
                    Timber.e(e)
                    errorDialogManager.showErrorDialog(e)
                }
            }
        }
    }

    /**
     * With unlimited capacity, trySendBlocking never has to wait for a collector.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    /**
     * receiveAsFlow delivers each event to only one collector, so events are not repeated for
     * several observers.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    fun onQueryTextChange(newText: String?) {
        queryTextMutableStateFlow.value = newText
    }

    sealed class Event {
        data class ShareStoriesWithColorBackground(
            val sticker: Sticker,
            val colorList: ArrayList<Int>
        ) : Event()

        data class ShareStoriesWithImageBackground(
            val sticker: Sticker,
            val imageUri: Uri
        ) : Event()
    }

    /**
     * Search results are split by isFriendmoji into the two lists. The no-result sticker is not
     * updated while searching.
     */
    private fun createStickersWithQueryObservable(query: String) {
        // Cancelling first stops collectors of the previous query, so their late emissions cannot
        // overwrite these results.
        textCoroutineContext.cancel()

        textCoroutineContext = (SupervisorJob())

        coroutineScope.launch(textCoroutineContext) {
            repositorySticker.getStickersForSearchQueryFlow(Locale.getDefault(), query).collect {
                val (memoji, friendmoji) = it.partition { sticker -> !sticker.emoji.isFriendmoji }

                memojiStickersMutableLive.postValue(memoji)
                friendmojiStickersMutableLive.postValue(friendmoji)
            }
        }
    }

    private fun createStickersObservableWithoutQuery() {
        textCoroutineContext.cancel()

        textCoroutineContext = (SupervisorJob())

        coroutineScope.launch(textCoroutineContext) {
            // combine emits only after both flows have produced a value, then again whenever
            // either updates. The list puts head-only stickers first, followed by memojis.
            repositorySticker.headOnlyStickerFlow.combine(
                repositorySticker.getMemojisFlow(Locale.getDefault())
            ) { stickers, memojiStickers ->
                stickers + memojiStickers
            }.collect {
                memojiStickersMutableLive.postValue(it)
            }
        }

        coroutineScope.launch(textCoroutineContext) {
            repositorySticker.getFriendmojisFlow(Locale.getDefault()).collect {
                friendmojiStickersMutableLive.postValue(it)
            }
        }

        coroutineScope.launch(textCoroutineContext) {
            // Null values are dropped, so the last no-result sticker stays posted instead of being
            // cleared.
            repositorySticker.stickerNoResultFlow.filterNotNull().collect {
                stickerNoResultMutableLive.postValue(it)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()

        coroutineScope.cancel()
        textCoroutineContext.cancel()
    }

    fun shareStories(stickerLocalized: Sticker) {
        // A color list of two or more colors takes precedence over the image. With neither, no
        // event is sent.
        if (colorsList != null && (colorsList.size > 1 || bitmapUri == null)) {
            eventsChannel.trySendBlocking(
                Event.ShareStoriesWithColorBackground(stickerLocalized, colorsList)
            )
        } else if (bitmapUri != null) {
            try {
                // Makes sure the image can still be opened before sharing it
                context.contentResolver.openInputStream(bitmapUri)?.close()

                eventsChannel.trySendBlocking(Event.ShareStoriesWithImageBackground(stickerLocalized, bitmapUri))
            } catch (e: Throwable) {
                // Unlike the decode failure in init, this error is not logged, and no event is
                // sent.
                errorDialogManager.showErrorDialog(e)
            }
        }
    }

    class Factory(di: DI, private val arguments: Bundle) : ViewModelProvider.Factory {
        /**
         * DI supplies a function that builds the view model from a Bundle.
         */
        private val factory: (Bundle) -> AddStickerToStoriesViewModel by (di as DIAware).factory()

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // modelClass is ignored and the cast is unchecked, so this factory only yields
            // AddStickerToStoriesViewModel.
            return factory(arguments) as T
        }
    }
}
