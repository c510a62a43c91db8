/*
 * Drives a sticker editing screen: the user picks a base sticker, an emotion and a face from tabs,
 * types a caption over the sticker image, and the result goes to the parent fragment through
 * onActivityResult. Clicks are forwarded to StickerConstructorViewModel, and its state flows
 * (sticker data, constructor parts, two loading flags) and one-off events (dismiss, share, focus)
 * are rendered here. The "tap here to edit" string placed in the edit text also marks "no caption
 * yet"; comparisons against it decide whether an empty caption is shared or logged. Views are
 * bound in onViewCreated before any flow is collected, because the collectors use those lateinit
 * fields.
 */
package com.velralia.app.stickerconstructor

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.viewModels
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velralia.core.coroutines.collectLatestWhenResumed
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.app.stickerconstructor.presentation.AutoSizeableEditText
import com.velralia.app.stickerconstructor.presentation.StickerConstructorTabsView
import com.velralia.core.data.ConstructorEmoji
import com.velralia.core.data.Sticker
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.glide.GlideApp
import com.velralia.core.glide.GlideOptions
import com.velralia.mira.Mira
import com.velralia.mira.MiraStickerEditorSource
import com.velralia.mira.MiraStickerEditorType
import kotlinx.coroutines.flow.filterNotNull
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import java.io.File
import java.util.Locale
import com.velralia.app.stickerconstructor.R

/**
 * Results never come back through the activity; both outcomes are sent to parentFragment with
 * parentRequestCode as the request code.
 */
internal class StickerConstructorFragment : MirrorFragment(), DIAware {

    companion object {

        fun newInstance() = StickerConstructorFragment()

        /**
         * The tab listener casts viewModel.constructorParts at these fixed positions, so the emoji
         * part must be at index 0 and the emotion part at index 1, or the casts throw
         * ClassCastException. Faces and emotions are both read from the part at index 1.
         */
        const val EMOTION_PART_INDEX = 1

        const val STICKER_PART_INDEX = 0

        /**
         * Keys of the Intent extras that shareSticker builds for the parent.
         */
        const val EXTRA_STICKER = "sticker"
        const val EXTRA_TEXT = "text"

        /**
         * Result codes for the parent; the dismiss result carries no Intent, only
         * RESULT_CODE_SHARE carries data.
         */
        const val RESULT_CODE_DISMISS = 1
        const val RESULT_CODE_SHARE = 2
    }

    /**
     * closestDI resolves the nearest Kodein container up the fragment and activity hierarchy; mira
     * and the view model factory both draw on it.
     */
    override val di: DI by closestDI()

    private val mira by instance<Mira>()

    /**
     * The view model is scoped to this fragment and built by DIViewModelFactory from the same DI
     * container.
     */
    private val viewModel: StickerConstructorViewModel by viewModels {
        DIViewModelFactory(di)
    }

    private lateinit var editTextSticker: AutoSizeableEditText
    private lateinit var stickerImageView: ImageView

    private lateinit var constructorTabsView: StickerConstructorTabsView
    private lateinit var progressGlobal: View

    private lateinit var progressImage: View

    /**
     * Called only for Event.Dismiss from the view model, not straight from the cancel button. The
     * safe call means nothing is reported when there is no parent fragment.
     */
    private fun dismiss() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sticker_constructor, container, false)
    }

    /**
     * Hides the keyboard before pausing so it does not stay open after the screen leaves the
     * foreground; the edit text's window token identifies the window.
     */
    override fun onPause() {
        viewModel.hideKeyboard(editTextSticker.windowToken)
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        editTextSticker = view.findViewById(R.id.editTextSticker)
        stickerImageView = view.findViewById(R.id.stickerImageView)
        constructorTabsView = view.findViewById(R.id.constructorTabsView)

        progressGlobal = view.findViewById(R.id.progressGlobal)
        progressImage = view.findViewById(R.id.progressImage)

        val containerSticker = view.findViewById<View>(R.id.containerSticker)

        view.findViewById<View>(R.id.fragment_sticker_constructor_share_btn).setOnClickListener {
            viewModel.hideKeyboard(editTextSticker.windowToken)
            // A caption that is still the hint is shared as an empty string. The view model gets
            // the container and edit text to build the sticker, and answers later with
            // Event.ShareSticker.
            val text = if (isUserInputSomeText()) editTextSticker.text.toString() else ""
            viewModel.shareSticker(containerSticker, editTextSticker, text)
        }

        view.findViewById<View>(R.id.fragment_sticker_constructor_cancel).setOnClickListener {
            // Cancel goes through the view model, which replies with Event.Dismiss.
            viewModel.dismiss()
        }

        val hintText = getString(R.string.tap_here_to_edit)
        // The hint is real text, not an EditText hint, and the cursor is placed after it.
        editTextSticker.text = SpannableStringBuilder(hintText)
        editTextSticker.setSelection(hintText.length)

        // Each tap logs a keyboard-opened event, but the hint is cleared only while it is still
        // the whole text, so a typed caption survives later taps.
        editTextSticker.setOnClickListener {
            mira.logEventStickerEditorKeyboardOpened(MiraStickerEditorSource.STICKER)

            if (isUserHasNotInputSomeText()) {
                editTextSticker.text?.clear()
            }
        }

        // When focus leaves the edit text, a text update is logged only if the user replaced the
        // hint.
        editTextSticker.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    if (!isUserHasNotInputSomeText()) {
                        mira.logEventStickerEditorStickerUpdated(
                            MiraStickerEditorType.TEXT,
                            editTextSticker.text.toString()
                        )
                    }
                }
            }

        editTextSticker.addTextChangedListener(StickerConstructorTextWatcher(editTextSticker))

        constructorTabsView.listener = object : StickerConstructorTabsView.Listener {
            override fun onEditTextClick() {
                viewModel.showKeyboard(editTextSticker.windowToken)

                // Same check as isUserHasNotInputSomeText: the hint is removed before typing
                // starts.
                if (editTextSticker.text.toString() == getString(R.string.tap_here_to_edit)) {
                    editTextSticker.text?.clear()
                }
            }

            // The tab view's selection is updated before the view model is told; the index goes
            // straight into part.stickers without a bounds check.
            override fun onStickerClick(stickerIndex: Int) {
                val part = viewModel.constructorParts[STICKER_PART_INDEX] as StickerConstructorPart.StickerConstructorPartEmoji
                constructorTabsView.setSelectedStickerIndex(stickerIndex)
                viewModel.selectSticker(part.stickers[stickerIndex])
            }

            override fun onEmotionClick(emotionIndex: Int) {
                val part = viewModel.constructorParts[EMOTION_PART_INDEX] as StickerConstructorPart.StickerConstructorPartEmotion
                constructorTabsView.setSelectedEmotionIndex(emotionIndex)
                viewModel.selectEmotion(part.stickers[emotionIndex])
            }

            // The face index is passed along with the face itself.
            override fun onFaceClick(faceIndex: Int) {
                val part = viewModel.constructorParts[EMOTION_PART_INDEX] as StickerConstructorPart.StickerConstructorPartEmotion
                constructorTabsView.setSelectedFaceIndex(faceIndex)
                viewModel.selectFace(part.faces[faceIndex], faceIndex)
            }

            override fun onHideKeyboardRequest() {
                viewModel.hideKeyboard(editTextSticker.windowToken)
            }
        }

        // Null values are dropped, so setSticker only runs with a sticker and its file.
        viewModel.stickerDataStateFlow
            .filterNotNull()
            .collectLatestWhenResumed(viewLifecycleOwner) { stickerData ->
                setSticker(stickerData.sticker, stickerData.fileSticker)
            }

        viewModel.constructorPartsStateFlow
            .collectLatestWhenResumed(
                viewLifecycleOwner,
                this::setConstructorParts
            )

        viewModel.isStickerLoadingStateFlow
            .collectLatestWhenResumed(
                viewLifecycleOwner,
                this::setStickerLoading
            )

        viewModel.isDataLoadingStateFlow
            .collectLatestWhenResumed(
                viewLifecycleOwner,
                this::setIsDataLoading
            )

        // Events use collectWhenResumed rather than the latest-only variant used for the state
        // flows above.
        viewModel.getEventsFlow().collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is StickerConstructorViewModel.Event.Dismiss -> dismiss()
                is StickerConstructorViewModel.Event.ShareSticker -> shareSticker(event.sticker)
                is StickerConstructorViewModel.Event.SetEditTextFocus -> setEditTextFocus(event.shouldRequest)
            }
        }
    }

    private fun setEditTextFocus(shouldRequest: Boolean) {
        if (shouldRequest) {
            editTextSticker.requestFocus()
        } else {
            editTextSticker.clearFocus()
        }
    }

    /**
     * Plain equality with the hint, so a user who types exactly the hint text is treated as having
     * entered nothing.
     */
    private fun isUserHasNotInputSomeText(): Boolean {
        return editTextSticker.text.toString()
            .equals(getString(R.string.tap_here_to_edit))
    }

    private fun isUserInputSomeText(): Boolean {
        return !isUserHasNotInputSomeText()
    }

    /**
     * Focuses the edit text, loads the sticker file with fit-center scaling, then applies the
     * sticker's text colour and text box.
     */
    private fun setSticker(sticker: ConstructorEmoji, fileSticker: File) {
        editTextSticker.requestFocus()

        GlideApp
            .with(stickerImageView)
            .load(fileSticker)
            .apply(GlideOptions.fitCenterTransform())
            .listener(object : RequestListener<Drawable> {

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false in both callbacks leaves Glide's normal handling in place
                    // (placing the drawable or the error result into the target); the listener
                    // only reports the outcome so the view model can update loading state.
                    viewModel.onStickerLoadFailed(e)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    viewModel.onStickerLoaded()
                    return false
                }

            })
            .into(stickerImageView)

        editTextSticker.setTextColor(sticker.textColor)
        setEditTextPosition(sticker.textBox)
    }

    private fun setEditTextPosition(textBox: ConstructorEmoji.TextBox) {
        // textBox values are fractions of the image view's size. For example, x = 0.1 on a 500 px
        // wide view gives a left margin of 50 px. If the view has not been laid out yet,
        // positioning waits for its first layout.
        if (!stickerImageView.isLaidOut) {
            // The listener removes itself on the first layout, so positioning runs once; the
            // recursive call then finds isLaidOut true.
            stickerImageView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    setEditTextPosition(textBox)
                }
            })
            return
        }
        val x = textBox.x * stickerImageView.width
        val y = textBox.y * stickerImageView.height

        // toInt truncates: a width fraction of 0.333 on a 500 px view is 166.5, giving 166 px.
        val w = (textBox.width * stickerImageView.width).toInt()
        val h = (textBox.height * stickerImageView.height).toInt()

        val layoutParams = FrameLayout.LayoutParams(w, h)
        layoutParams.leftMargin = x.toInt()
        layoutParams.topMargin = y.toInt()

        // The new params are FrameLayout.LayoutParams, so the edit text must sit in a FrameLayout.
        // It is shown only once it has been sized and placed.
        editTextSticker.layoutParams = layoutParams
        editTextSticker.visibility = View.VISIBLE
    }

    private fun shareSticker(sticker: Sticker) {
        // Same empty-caption rule as the share button: the hint becomes an empty string.
        val text = if (isUserHasNotInputSomeText()) "" else editTextSticker.text.toString()

        val result = Intent()
        result.putExtra(EXTRA_STICKER, sticker)
        result.putExtra(EXTRA_TEXT, text)

        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_SHARE, result
        )
    }

    /**
     * GONE removes the global progress view from layout entirely when not loading.
     */
    internal fun setIsDataLoading(isDataLoading: Boolean) {
        progressGlobal.visibility = if (isDataLoading) View.VISIBLE else View.GONE
    }

    /**
     * INVISIBLE, not GONE, keeps the image view's layout space while loading, so its width and
     * height stay available for positioning the text box.
     */
    internal fun setStickerLoading(isLoading: Boolean) {
        stickerImageView.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
        progressImage.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Parts are matched by type here, so their order in this list does not matter, unlike in the
     * tab listener. Emoji stickers become StickerData built from the id as a string, the part's
     * face and the default locale. Bubble text parts have nothing to show in the tabs.
     */
    internal fun setConstructorParts(constructorParts: List<StickerConstructorPart>) {
        constructorParts.forEach { part ->
            when (part) {
                is StickerConstructorPart.StickerConstructorPartEmoji -> constructorTabsView.setStickers(
                    part.stickers.map { com.velralia.core.data.StickerData(it.id.toString(), part.face, Locale.getDefault()) },
                    part.selectedStickerIndex
                )
                is StickerConstructorPart.StickerConstructorPartEmotion -> {
                    constructorTabsView.setFaces(part.faces, part.faceSelectedIndex)
                    constructorTabsView.setEmotions(part.stickers, part.emotionSelectedIndex)
                }
                is StickerConstructorPart.StickerConstructorPartBubbleText -> Unit
            }
        }
    }
}
