/*
 * Drives a sticker editor screen that combines a sticker template, a face and an emotion, and lets
 * the user type text over the result. When the first view attaches, it loads the user's own face,
 * the custom emojis and the face list, then builds three selectable parts and an initial
 * currentSticker. Each selection copies currentSticker with one change and calls setSticker, which
 * cancels the previous preview download before starting a new one. Sharing draws the sticker image
 * and the typed text into a 512-pixel bitmap and stores it as a local sticker. Work runs in
 * coroutineScope on the IO dispatcher and switches to Main for every viewState call.
 */
package com.velralia.app.fragments.main

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.os.IBinder
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.velralia.app.R
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerDownloadService
import com.velralia.core.analytics.MirrorAnalyticsStickerEditorSource
import com.velralia.core.analytics.MirrorAnalyticsStickerEditorType
import com.velralia.core.data.ConstructorEmoji
import com.velralia.core.data.ConstructorEmotionEmoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.constructor.ConstructorPart
import com.velralia.core.data.constructor.StickerConstructorPartBubbleText
import com.velralia.core.data.constructor.StickerConstructorPartEmoji
import com.velralia.core.data.constructor.StickerConstructorPartEmotion
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.network.response.CustomEmojisResponse
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.core.utils.ExceptionUtils
import com.velralia.mira.Mira
import java.util.Locale
import kotlin.math.ceil
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitFirst
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance
import org.kodein.di.android.kodein
import timber.log.Timber

@InjectViewState
class StickerConstructorMvpPresenter(context: Context) :
    MvpPresenter<StickerConstructorMvpView>(),
    KodeinAware {

    companion object {
        /**
         * Side length in pixels of the square share bitmap; the text scale is this divided by the
         * preview view width, so a 1024-px view gives 0.5.
         */
        private const val STICKER_SIZE = 512
    }

    override val kodein: Kodein by kodein(context)
    /**
     * Application context; it is used only to turn errors into readable messages.
     */
    private val context = context.applicationContext
    private val inputMethodManager: InputMethodManager by instance()
    private val serviceMirror: MirrorNetworkService by instance()
    private val resources: Resources by instance()
    private val repositoryFace: FaceRepository by instance()
    private val repositoryEmoji: EmojiRepository by instance()
    private val serviceStickerDownload: StickerDownloadService by instance()
    private val mira: Mira by instance()

    private val profileStorage: ProfileStorage by instance()

    /**
     * The order is fixed by prepareData: 0 is the emoji part, 1 the emotion part and 2 the text
     * part. selectFace casts by these positions.
     */
    private val constructorParts = ArrayList<ConstructorPart>()
    /**
     * The preview download for the latest selection; setSticker cancels it before replacing it.
     */
    private var jobSetSticker: Job? = null

    /**
     * Parent job of every coroutine launched from coroutineScope; onDestroy cancels it.
     */
    private val coroutineContext: CompletableJob = Job()
    private val coroutineScope: CoroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    /**
     * Stays null until prepareData finishes; the select methods and sharing return early while it
     * is null.
     */
    private var currentSticker: ConstructorEmoji? = null

    /**
     * Read on each access, so later changes to the default locale are picked up.
     */
    private val locale: Locale
        get() {
            return Locale.getDefault()
        }

    /**
     * Builds the initial sticker from an emoji's defaults, mapping the text box x and y to offsetX
     * and offsetY.
     */
    private fun getConstructorSticker(emoji: CustomEmojisResponse.Emoji, face: Face): ConstructorEmoji {
        val textUrl = emoji.textBBox
        val textBox = ConstructorEmoji.TextBox(
            textUrl.width,
            textUrl.height,
            textUrl.x,
            textUrl.y
        )

        return ConstructorEmoji(
            id = emoji.id.toString(),
            emotion = emoji.defaultEmotion,
            face = face,
            textColor = emoji.defaultTextColor,
            textBubbleData = textBox
        )
    }

    fun dismiss() {
        viewState.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels all pending preview downloads, data loading and sharing started from
        // coroutineScope.
        coroutineContext.cancel()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // The constructor is marked as used, both in storage and in mira, before any data loads.
        profileStorage.hasUsedStickerConstructor = true
        mira.setHasUsedStickerConstructor(true)

        // Any failure in loading is logged and shown as a readable message on the Main dispatcher.
        coroutineScope.launch {
            try {
                prepareData()
            } catch (cause: Throwable) {
                Timber.e(cause)
                withContext(Dispatchers.Main) { viewState.showErrorMessage(ExceptionUtils.getHumanReadableErrorMessage(context, cause)) }
            }
        }
    }

    /**
     * With a null cause, only the loading indicator is cleared and no message is shown.
     */
    fun onStickerLoadFailed(t: Throwable?) {
        t?.let {
            Timber.e(it)
            viewState.showErrorMessage(ExceptionUtils.getHumanReadableErrorMessage(context, it))
        }

        viewState.setStickerLoading(false)
    }

    fun onStickerLoaded() {
        viewState.setStickerLoading(false)
        viewState.setEditTextFocus(true)
    }

    /**
     * Synchronized so that a cancel followed by a replace of jobSetSticker can't interleave
     * between threads; a newer selection cancels the download of an older one.
     */
    @Synchronized
    private fun setSticker(sticker: ConstructorEmoji) {
        jobSetSticker?.cancel()

        jobSetSticker = coroutineScope.launch {
            setStickerCoroutine(sticker)
        }
    }

    /**
     * Turns the data-loading indicator on, then fills constructorParts and currentSticker from the
     * repositories and network.
     */
    private suspend fun prepareData() = withContext(coroutineContext) {
        withContext(Dispatchers.Main) {
            viewState.setIsDataLoading(true)
        }

        // Without the user's own face, loading just stops; no parts or sticker are set, so the
        // select methods do nothing.
        val myself = repositoryFace.faceMyselfMaybe.await() ?: run {
            withContext(Dispatchers.Main) { viewState.setIsDataLoading(false) }
            return@withContext
        }

        // Each key of the emotions map becomes one emotion sticker drawn with the user's own face.
        val customEmojisResponse = serviceMirror.customEmojis.await()
        val customEmotions = customEmojisResponse.emotions

        val emotionStickers = customEmotions.map {
            StickerData(
                myself,
                null,
                ConstructorEmotionEmoji(it.key, myself),
                locale
            )
        }

        // Cleared before refilling so that a repeated call doesn't duplicate parts.
        constructorParts.clear()

        // Uses the first emission of faces; currentFaceIndex becomes -1 if the user's face isn't
        // in that list.
        val faces = repositoryFace.faces.awaitFirst()

        // Stickers
        constructorParts.add(
            StickerConstructorPartEmoji(
                title = resources.getString(R.string.Sticker),
                data = customEmojisResponse.emojis,
                currentFace = myself,
                currentEmojiIndex = 0
            )
        )

        // Faces
        constructorParts.add(
            StickerConstructorPartEmotion(
                title = resources.getString(R.string.Face),
                data = emotionStickers,
                currentFaces = faces,
                currentFace = myself,
                currentEmojiIndex = 0,
                currentFaceIndex = faces.indexOf(myself)
            )
        )

        // Text
        constructorParts.add(
            StickerConstructorPartBubbleText(
                title = resources.getString(R.string.text)
            )
        )

        // Sticker
        currentSticker = getConstructorSticker(customEmojisResponse.emojis[0], myself)

        // The initial sticker is built from the first emoji with the user's face; an empty emoji
        // list throws before this point and ends in the error message from onFirstViewAttach.
        currentSticker?.let { sticker ->
            withContext(Dispatchers.Main) {
                viewState.setIsDataLoading(false)
                setSticker(sticker)
                viewState.setConstructorParts(constructorParts)
            }
        }
    }

    /**
     * Changes only the emotion, keeping the template id, face and text settings.
     */
    fun selectEmotion(emotionSticker: Sticker) {
        val currentSticker = currentSticker ?: return

        MirrorAnalytics.logEventStickerEditorStickerUpdated(
            MirrorAnalyticsStickerEditorType.EMOTION,
            emotionSticker.emoji.emotion
        )

        val newSticker = currentSticker.copy(
            emotion = emotionSticker.emoji.emotion
        )

        this.currentSticker = newSticker

        setSticker(newSticker)
    }

    /**
     * Changes the sticker's face and updates both parts' current face, so their lists show the new
     * face.
     */
    fun selectFace(face: Face, faceIndex: Int) {
        val currentSticker = currentSticker ?: return

        MirrorAnalytics.logEventStickerEditorStickerUpdated(
            MirrorAnalyticsStickerEditorType.FACE,
            face.id
        )

        val newSticker = currentSticker.copy(
            face = face
        )

        this.currentSticker = newSticker

        setSticker(newSticker)

        (constructorParts[0] as StickerConstructorPartEmoji).let {
            // The parts are replaced in the list with modified copies rather than changed in
            // place.
            constructorParts[0] = it.copy(currentFace = face)
        }

        (constructorParts[1] as StickerConstructorPartEmotion).let {
            constructorParts[1] = it.copy(
                currentFace = face,
                currentFaceIndex = faceIndex
            )
        }

        // The parts are republished so the view redraws them with the new face.
        viewState.setConstructorParts(constructorParts)
    }

    /**
     * Swaps the template: it takes the new id, default text colour and text box, and keeps the
     * face and emotion.
     */
    fun selectSticker(sticker: CustomEmojisResponse.Emoji) {
        val currentSticker = currentSticker ?: return
        val textUrl = sticker.textBBox

        val textData = ConstructorEmoji.TextBox(
            width = textUrl.width,
            height = textUrl.height,
            offsetX = textUrl.x,
            offsetY = textUrl.y
        )

        val newConstructorEmoji = currentSticker.copy(
            id = sticker.id.toString(),
            textColor = sticker.defaultTextColor,
            textBubbleData = textData
        )

        this.currentSticker = newConstructorEmoji

        MirrorAnalytics.logEventStickerEditorStickerUpdated(
            MirrorAnalyticsStickerEditorType.BUBBLE,
            sticker.id
        )

        setSticker(newConstructorEmoji)
    }

    /**
     * Shows the loading indicator and downloads the preview. On success it hands the sticker and
     * file to the view; the indicator is cleared later by onStickerLoaded or onStickerLoadFailed.
     */
    private suspend fun setStickerCoroutine(sticker: ConstructorEmoji) = withContext(Dispatchers.IO) {
        withContext(Dispatchers.Main) {
            viewState.setStickerLoading(true)
        }

        try {
            val stickerFile = serviceStickerDownload.downloadStickerPreview(StickerData(sticker), 1)

            withContext(Dispatchers.Main) {
                viewState.setSticker(sticker, stickerFile)
            }
        } catch (t: Throwable) {
            withContext(Dispatchers.Main) {
                onStickerLoadFailed(t)
            }
        }

        // Makes the function return Unit rather than the last withContext result.
        Unit
    }

    /**
     * Returns the launched job; failures are logged and shown as a readable message.
     */
    fun shareSticker(view: View, editText: TextView, shareText: String): Job =
        coroutineScope.launch {
            try {
                shareStickerCoroutine(view, editText, shareText)
            } catch (t: Throwable) {
                Timber.e(t)
                withContext(Dispatchers.Main) {
                    viewState.showErrorMessage(ExceptionUtils.getHumanReadableErrorMessage(context, t))
                }
            }
        }

    /**
     * Renders what the user sees at 512 px. The sticker image fills the bitmap, and the text is
     * redrawn with the edit text's size and margins multiplied by scale.
     */
    private suspend fun shareStickerCoroutine(view: View, editText: TextView, shareText: String) =
        withContext(coroutineContext) {
            val sticker = currentSticker ?: return@withContext

            val stickerBitmap = Bitmap.createBitmap(STICKER_SIZE, STICKER_SIZE, Bitmap.Config.ARGB_8888)
            val stickerBitmapBounds = Rect(0, 0, stickerBitmap.width, stickerBitmap.height)
            val canvas = Canvas(stickerBitmap)
            val scale = stickerBitmap.width.toFloat() / view.width.toFloat()

            val stickerFile = serviceStickerDownload.downloadLocalStickerImage(StickerData(sticker))
            // The downloaded image is stretched to the full 512 x 512 bounds, whatever its own
            // size.
            val bitmap = BitmapFactory.decodeFile(stickerFile.absolutePath)

            val src = Rect(0, 0, bitmap.width, bitmap.height)
            canvas.drawBitmap(bitmap, src, stickerBitmapBounds, null)

            // The source bitmap is no longer needed once it has been drawn.
            bitmap.recycle()

            // The paint is copied so the on-screen field keeps its size; 48 px at scale 0.5
            // becomes 24 px.
            val textPaint = TextPaint(editText.paint)
            textPaint.textSize = editText.paint.textSize * scale

            // The text field must sit in a FrameLayout. Its margins are scaled and rounded up, so
            // a 101-px left margin at 0.5 gives 51.
            val layoutParams = editText.layoutParams as FrameLayout.LayoutParams
            val left = ceil(layoutParams.leftMargin * scale)
            val top = ceil(layoutParams.topMargin * scale)
            val width = ceil(editText.width * scale)

            // The translation moves the text origin to the scaled margins, and the finally block
            // restores it even if the layout throws.
            val saveCount = canvas.save()
            canvas.translate(left.toFloat(), top.toFloat())

            try {
                // Lays the text out to the scaled width with the field's own alignment and line
                // spacing.
                val staticLayout = StaticLayout(
                    shareText,
                    textPaint,
                    width.toInt(),
                    editText.layout.alignment,
                    editText.layout.spacingMultiplier,
                    editText.layout.spacingAdd,
                    false)

                staticLayout.draw(canvas)
            } finally {
                canvas.restoreToCount(saveCount)
            }

            // The composite is saved as a local sticker with the current face; the bitmap is then
            // freed.
            val localSticker = repositoryEmoji.createLocalSticker(stickerBitmap, sticker.face, locale)
            stickerBitmap.recycle()

            val stickerData = StickerData(localSticker)

            withContext(Dispatchers.Main) { viewState.shareSticker(stickerData) }

            Unit
        }

    /**
     * Logs the opening, forces the soft keyboard on, and focuses the text field.
     */
    fun showKeyboard(windowToken: IBinder) {
        MirrorAnalytics.logEventStickerEditorKeyboardOpened(MirrorAnalyticsStickerEditorSource.BOTTOM_BUTTON)

        inputMethodManager.toggleSoftInputFromWindow(windowToken, InputMethodManager.SHOW_FORCED, 0)

        viewState.setEditTextFocus(true)
    }

    /**
     * The token is passed through as is, then focus is removed from the text field.
     */
    fun hideKeyboard(windowToken: IBinder?) {
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)

        viewState.setEditTextFocus(false)
    }
}
