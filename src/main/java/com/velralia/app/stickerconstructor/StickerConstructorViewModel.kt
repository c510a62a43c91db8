/*
 * Holds the state of a sticker editor where the user picks a sticker bubble, a face with an
 * emotion, and text. At creation it loads the user's own face and the emojis for the profile's
 * face style, builds three editor parts in a fixed order, and sets the first emoji as the current
 * sticker. Each selection copies the current sticker with one field changed and calls setSticker,
 * which cancels any earlier preview load and publishes the new preview file. Sharing draws the
 * sharing image and the on-screen text into a square bitmap, saves it as a local sticker and sends
 * a ShareSticker event. One-off UI actions (focus, dismiss, share) go through an event channel,
 * and the rest goes through state flows.
 */
package com.velralia.app.stickerconstructor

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
import androidx.core.graphics.withTranslation
import androidx.lifecycle.ViewModel
import com.velralia.app.stickerconstructor.StickerConstructorPart.StickerConstructorPartBubbleText
import com.velralia.app.stickerconstructor.StickerConstructorPart.StickerConstructorPartEmoji
import com.velralia.app.stickerconstructor.StickerConstructorPart.StickerConstructorPartEmotion
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.ConstructorEmoji
import com.velralia.core.data.ConstructorEmotionEmoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.core.network.DownloadPriority
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.response.CustomEmojisResponse
import com.velralia.mira.Mira
import com.velralia.mira.MiraStickerEditorSource
import com.velralia.mira.MiraStickerEditorType
import java.io.File
import java.util.Locale
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import org.kodein.di.android.closestDI
import timber.log.Timber

/**
 * Collaborators come from the closest DI container of the application context, except the mirror
 * API repository, which is passed in.
 */
class StickerConstructorViewModel(context: ApplicationContext, private val repositoryMirrorApi: MirrorApiRepository) : ViewModel(),
    DIAware {
    companion object {
        /**
         * Side in pixels of the shared bitmap. On-screen sizes are scaled by STICKER_SIZE divided
         * by the placeholder view's width.
         */
        private const val STICKER_SIZE = 512
    }

    override val di: DI by closestDI(context)

    private val inputMethodManager by instance<InputMethodManager>()
    private val resources by instance<Resources>()
    private val repositoryFace by instance<FaceRepository>()
    private val repositoryEmoji by instance<EmojiRepository>()
    private val repositoryStickerImage by instance<StickerImageRepository>()
    private val mira by instance<Mira>()
    private val profileStorage by instance<ProfileStorage>()
    private val errorDialogManager by instance<ErrorDialogManager>()
    private val preferencesStickerConstructor by instance<StickerConstructorPreferences>()
    private val locale: Locale
        get() = Locale.getDefault()

    /**
     * The sticker that the selection methods copy and change. It stays null until prepareData
     * succeeds, and every select method returns early while it is null.
     */
    private var currentSticker: ConstructorEmoji? = null
    /**
     * Kept so that each setSticker call can cancel the previous preview load before it starts a
     * new one.
     */
    private var jobSetSticker: Job? = null

    /**
     * The order is fixed by prepareData: index 0 is the emoji part, 1 the emotion part and 2 the
     * bubble text part. selectFace depends on indexes 0 and 1.
     */
    internal val constructorParts = mutableListOf<StickerConstructorPart>()

    /**
     * A SupervisorJob keeps one failing child from cancelling its siblings. onCleared cancels it,
     * which stops every coroutine launched in the scope.
     */
    private val coroutineContext = SupervisorJob()
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)
    /**
     * Unlimited capacity, so trySendBlocking never has to wait for room in the buffer.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    private val stickerDataMutableStateFlow = MutableStateFlow<StickerData?>(null)
    /**
     * Receives a toList copy of constructorParts, so later changes to the mutable list do not
     * alter a value already published.
     */
    internal val constructorPartsMutableStateFlow = MutableStateFlow<List<StickerConstructorPart>>(emptyList())
    private val isStickerLoadingMutableStateFlow = MutableStateFlow(false)

    val stickerDataStateFlow: StateFlow<StickerData?> = stickerDataMutableStateFlow
    val constructorPartsStateFlow: StateFlow<List<StickerConstructorPart>> = constructorPartsMutableStateFlow
    val isStickerLoadingStateFlow: StateFlow<Boolean> = isStickerLoadingMutableStateFlow

    /**
     * Set to true at the start of prepareData. It is cleared on the main thread on success, or by
     * the finally block in init if prepareData fails or returns early.
     */
    internal val isDataLoadingMutableStateFlow = MutableStateFlow(false)

    val isDataLoadingStateFlow: StateFlow<Boolean> = isDataLoadingMutableStateFlow

    init {
        coroutineScope.launch {
            preferencesStickerConstructor.setHasUsedStickerConstructor(true)
        }

        // Any failure in prepareData, such as a network error or an empty emoji list, is logged
        // and shown in an error dialog.
        coroutineScope.launch {
            try {
                prepareData()
            } catch (throwable: Throwable) {
                Timber.e(throwable)
                errorDialogManager.showErrorDialog(throwable)
            } finally {
                isDataLoadingMutableStateFlow.value = false
            }
        }
    }

    /**
     * Turns an emoji from the API response into the editor's model. The numeric id becomes the
     * emoji string, and the bounding box is copied field by field.
     */
    private fun getConstructorSticker(
        sticker: CustomEmojisResponse.Emoji,
        face: Face
    ) = ConstructorEmoji(
        emoji = sticker.id.toString(),
        emotion = sticker.defaultEmotion,
        face = face,
        textColor = sticker.defaultTextColor,
        textBox = ConstructorEmoji.TextBox(
            width = sticker.textBBox.width,
            height = sticker.textBBox.height,
            x = sticker.textBBox.x,
            y = sticker.textBBox.y
        )
    )

    /**
     * Returns without building parts if the user has no own face. faceSelectedIndex is -1 when the
     * user's own face is missing from the first value of facesFlow.
     */
    private suspend fun prepareData() = withContext(coroutineContext) {
        isDataLoadingMutableStateFlow.value = true

        val myself = repositoryFace.getFaceMyself() ?: return@withContext
        val faceStyle = profileStorage.faceStyle
        val styleFaceResponse = repositoryMirrorApi.getCustomEmojis(faceStyle)
        val emotions = styleFaceResponse.emotions.orEmpty().map { emotion ->
            com.velralia.core.data.StickerData(myself, null, ConstructorEmotionEmoji(emotion.key, myself), locale)
        }

        // The list is cleared before adding, so the three parts always sit at indexes 0 to 2.
        constructorParts.clear()

        val faces = repositoryFace.facesFlow.first()

        val constructorPartEmoji = StickerConstructorPartEmoji(
            title = resources.getString(R.string.Sticker),
            stickers = styleFaceResponse.emojis,
            face = myself,
            selectedStickerIndex = 0
        )

        constructorParts.add(constructorPartEmoji)

        val constructorPartEmotion = StickerConstructorPartEmotion(
            title = resources.getString(R.string.Face),
            stickers = emotions,
            faces = faces,
            face = myself,
            emotionSelectedIndex = 0,
            faceSelectedIndex = faces.indexOf(myself)
        )

        constructorParts.add(constructorPartEmotion)
        constructorParts.add(StickerConstructorPartBubbleText(title = resources.getString(R.string.text)))

        // Takes the first emoji as the starting sticker. An empty emojis list throws here, and
        // init catches it.
        currentSticker = getConstructorSticker(styleFaceResponse.emojis[0], myself)

        // Done on Main so that clearing the loading flag, asking for the first preview and
        // publishing the parts happen together.
        currentSticker?.let { sticker ->
            withContext(Dispatchers.Main) {
                isDataLoadingMutableStateFlow.value = false
                setSticker(sticker)
                constructorPartsMutableStateFlow.value = constructorParts.toList()
            }
        }

        Unit
    }

    /**
     * The lock makes cancel-and-replace atomic. Without it, two calls at once could each cancel
     * the same old job and leave one new job running.
     */
    internal fun setSticker(sticker: ConstructorEmoji) {
        synchronized(this) {
            jobSetSticker?.cancel()
            jobSetSticker = coroutineScope.launch {
                setStickerCoroutine(sticker)
            }
        }
    }

    /**
     * The loading flag is set here but not cleared on success. The caller clears it through
     * onStickerLoaded or onStickerLoadFailed.
     */
    private suspend fun setStickerCoroutine(sticker: ConstructorEmoji) = withContext(Dispatchers.IO) {
        isStickerLoadingMutableStateFlow.value = true

        try {
            val stickerData = com.velralia.core.data.StickerData(sticker)
            val fileSticker =
                repositoryStickerImage.getStickerPreviewImageFile(stickerData)

            // If a newer setSticker cancelled this job while the file was being fetched, the check
            // stops the stale preview from overwriting the newer one.
            ensureActive()
            stickerDataMutableStateFlow.value = StickerData(
                sticker = sticker,
                fileSticker = fileSticker
            )
        } catch (throwable: Throwable) {
            withContext(Dispatchers.Main) {
                onStickerLoadFailed(throwable)
            }
        }
    }

    /**
     * Scales the on-screen layout onto the bitmap. For example, a view 1080 px wide gives a scale
     * of 512/1080 ≈ 0.474, so 40 px text becomes about 18.96 px and a left margin of 100 becomes
     * ceil(47.4) = 48.
     */
    private suspend fun shareStickerCoroutine(
        view: View,
        editText: TextView,
        shareText: String
    ) = withContext(coroutineContext) {
        val stickerCurrent = currentSticker ?: return@withContext
        val bitmap = Bitmap.createBitmap(STICKER_SIZE, STICKER_SIZE, Bitmap.Config.ARGB_8888)
        val rect = Rect(0, 0, bitmap.width, bitmap.height)

        val canvas = Canvas(bitmap)

        val scale = bitmap.width.toFloat() / view.width

        val stickerData = com.velralia.core.data.StickerData(stickerCurrent)
        // Fetches the sharing-quality image at the highest download priority, not the preview file
        // shown on screen.
        val fileSticker = repositoryStickerImage.getStickerSharingImageFile(stickerData, DownloadPriority.HIGHEST.value, 1, false)
        val bitmapSticker: Bitmap = BitmapFactory.decodeFile(fileSticker.absolutePath)

        // Stretches the whole source image to fill the full 512×512 rect.
        canvas.drawBitmap(bitmapSticker, Rect(0, 0, bitmapSticker.width, bitmapSticker.height), rect, null)
        bitmapSticker.recycle()

        // Draw text
        val textPaintStatic = TextPaint(editText.paint)
        // Works on a copy of the TextView's paint so the on-screen text size stays the same.
        textPaintStatic.textSize = textPaintStatic.textSize * scale
        // The cast requires the text view to sit in a FrameLayout. Its margins are taken as its
        // offset inside the sticker view.
        val paramsTextView = editText.layoutParams as FrameLayout.LayoutParams
        val textStartX = ceil(paramsTextView.leftMargin * scale)
        val textStartY = ceil(paramsTextView.topMargin * scale)
        val textWidth = ceil(editText.width * scale)
        // Built with the TextView's alignment and spacing and the scaled width, so the text wraps
        // the way it does on screen.
        val staticLayout = StaticLayout(
            shareText,
            /* paint = */ textPaintStatic,
            /* width = */ textWidth.toInt(),
            /* align = */ editText.layout.alignment,
            /* spacingmult = */ editText.layout.spacingMultiplier,
            /* spacingadd = */ editText.layout.spacingAdd,
            /* includepad = */ false
        )
        // Moves the origin to the text's scaled top-left corner, because StaticLayout draws from
        // (0, 0).
        canvas.withTranslation(textStartX, textStartY) {
            staticLayout.draw(canvas)
        }
        val sticker = repositoryEmoji.createLocalSticker(bitmap, stickerCurrent.face, locale)
        // The composed bitmap is recycled only after createLocalSticker has returned.
        bitmap.recycle()
        eventsChannel.send(Event.ShareSticker(com.velralia.core.data.StickerData(sticker, profileStorage.faceStyle)))
    }

    fun dismiss() = eventsChannel.trySendBlocking(Event.Dismiss)
    /**
     * receiveAsFlow hands each event to only one collector, even if several are collecting.
     */
    fun getEventsFlow(): Flow<Event> = eventsChannel.receiveAsFlow()

    /**
     * Besides hiding the keyboard, tells the UI to clear the text field's focus.
     */
    fun hideKeyboard(windowToken: IBinder?) {
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
        eventsChannel.trySendBlocking(Event.SetEditTextFocus(false))
    }

    override fun onCleared() {
        coroutineContext.cancel()
        super.onCleared()
    }

    /**
     * A null throwable skips logging and the dialog, and only clears the loading flag.
     */
    fun onStickerLoadFailed(t: Throwable?) {
        if (t != null) {
            Timber.e(t)
            errorDialogManager.showErrorDialog(t)
        }

        isStickerLoadingMutableStateFlow.value = false
    }

    /**
     * Also asks the UI to focus the text field once the preview has loaded.
     */
    fun onStickerLoaded() {
        isStickerLoadingMutableStateFlow.value = false
        eventsChannel.trySendBlocking(Event.SetEditTextFocus(true))
    }

    /**
     * currentSticker is updated before setSticker, so later selections build on this emotion.
     */
    fun selectEmotion(emotionSticker: Sticker) {
        val currentSticker = currentSticker ?: return

        mira.logEventStickerEditorStickerUpdated(
            type = MiraStickerEditorType.EMOTION,
            content = emotionSticker.emoji.emotion
        )

        val newSticker = currentSticker.copy(emotion = emotionSticker.emoji.emotion)
        this@StickerConstructorViewModel.currentSticker = newSticker
        setSticker(newSticker)
    }

    /**
     * Besides reloading the sticker, copies the new face into the emoji and emotion parts and
     * republishes the list, so both parts show the chosen face.
     */
    fun selectFace(face: Face, faceIndex: Int) {
        val currentSticker = currentSticker ?: return

        mira.logEventStickerEditorStickerUpdated(type = MiraStickerEditorType.FACE, content = face.id)

        val newSticker = currentSticker.copy(face = face)
        this@StickerConstructorViewModel.currentSticker = newSticker
        setSticker(newSticker)

        // Update parts faces
        constructorParts[0] = (constructorParts[0] as StickerConstructorPartEmoji).copy(face = face)

        val constructorPartEmotion = constructorParts[1] as StickerConstructorPartEmotion
        constructorParts[1] = constructorPartEmotion.copy(
            face = face,
            faceSelectedIndex = faceIndex
        )

        constructorPartsMutableStateFlow.value = constructorParts.toList()
    }

    /**
     * Resets the text color and text box to the new emoji's defaults, and keeps the current
     * emotion and face.
     */
    fun selectSticker(sticker: CustomEmojisResponse.Emoji) {
        val currentSticker = currentSticker ?: return

        val newTextBox = ConstructorEmoji.TextBox(
            sticker.textBBox.width, sticker.textBBox.height, sticker.textBBox.x, sticker.textBBox.y
        )

        val newSticker = currentSticker.copy(
            emoji = sticker.id.toString(),
            textColor = sticker.defaultTextColor,
            textBox = newTextBox
        )

        this@StickerConstructorViewModel.currentSticker = newSticker

        mira.logEventStickerEditorStickerUpdated(type = MiraStickerEditorType.BUBBLE, content = sticker.id.toString())

        setSticker(newSticker)
    }

    /**
     * Shares resulting sticker.
     *
     * @param view Sticker placeholder that holds the sticker.
     * @param editText [TextView] that holds the text.
     * @param shareText Text to be drawn onto the sticker.
     */
    fun shareSticker(view: View, editText: TextView, shareText: String) = coroutineScope.launch {
        // Errors in composing or saving are logged and shown in a dialog. The returned Job lets
        // the caller wait for the share or cancel it.
        try {
            shareStickerCoroutine(view, editText, shareText)
        } catch (throwable: Throwable) {
            Timber.e(throwable)
            errorDialogManager.showErrorDialog(throwable)
        }
    }

    fun showKeyboard(windowToken: IBinder) {
        mira.logEventStickerEditorKeyboardOpened(MiraStickerEditorSource.BOTTOM_BUTTON)
        // SHOW_FORCED opens the keyboard from the bottom button even without a direct focus
        // request, then the UI is asked to focus the text field.
        inputMethodManager.toggleSoftInputFromWindow(windowToken, InputMethodManager.SHOW_FORCED, 0)
        eventsChannel.trySendBlocking(Event.SetEditTextFocus(true))
    }

    /**
     * One-off UI commands that go through the event channel and are not kept as state.
     */
    sealed interface Event {
        data class SetEditTextFocus(val shouldRequest: Boolean) : Event
        object Dismiss : Event
        data class ShareSticker(val sticker: Sticker) : Event
    }

    /**
     * @property sticker Constructor [ConstructorEmoji].
     * @property fileSticker Preview image file of the sticker.
     */
    data class StickerData(
        val sticker: ConstructorEmoji,
        val fileSticker: File
    )
}
