/*
 * Builds a horizontal strip of emotion icons with a live front-camera preview slot and reports
 * taps to a Listener. During construction, init inflates the layout and walks a fixed element
 * list, adding exactly one child per element in list order, so each child's index in emotionLayout
 * matches its list index. bindToLifecycle is called after construction. It starts the preview once
 * the owner resumes, and if anything throws it swaps the preview for a static camera icon that was
 * added hidden. listener is lateinit, so it must be assigned before any tap.
 */
package com.velralia.app.views.main.share

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.concurrent.futures.await
import androidx.core.view.forEachIndexed
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.velralia.app.R
import com.velralia.core.data.repository.EmotionsRepository.Emotion
import com.velralia.core.data.repository.getDrawableResId
import timber.log.Timber

class ShareEmotionsView : FrameLayout {
    interface Listener {
        fun onEmotionItemClicked(emotion: Emotion?)
        fun onCameraClicked()
    }

    data class EmotionLayoutElement(
        val viewType: EmotionLayoutViewType,
        val emotion: Emotion?
    )

    enum class EmotionLayoutViewType {
        EMOTION_VIEW, CAMERA, CAMERA_ICON
    }

    /**
     * Read once on first use and shared by every view from createEmotionImageView, including the
     * camera icon.
     */
    private val emotionItemSize by lazy {
        context.resources.getDimensionPixelSize(R.dimen.fragment_share_sticker_emotion_icon_size)
    }

    lateinit var listener: Listener

    private lateinit var emotionLayout: LinearLayout
    /**
     * List order sets child order and is what setActivatedEmotion indexes by. The CAMERA entry is
     * what initializes cameraLayout and cameraView, which bindToLifecycle and showCameraIcon
     * depend on. Every EMOTION_VIEW entry needs a non-null emotion.
     */
    private val emotionLayoutElementsList: List<EmotionLayoutElement> = listOf(
        EmotionLayoutElement(EmotionLayoutViewType.EMOTION_VIEW, Emotion.NEUTRAL),
        EmotionLayoutElement(EmotionLayoutViewType.CAMERA, null),
        EmotionLayoutElement(EmotionLayoutViewType.CAMERA_ICON, null),
        EmotionLayoutElement(EmotionLayoutViewType.EMOTION_VIEW, Emotion.HEART_EYES),
        EmotionLayoutElement(EmotionLayoutViewType.EMOTION_VIEW, Emotion.LAUGHTER_EMOTION),
        EmotionLayoutElement(EmotionLayoutViewType.EMOTION_VIEW, Emotion.FLUSHED_SMILING),
        EmotionLayoutElement(EmotionLayoutViewType.EMOTION_VIEW, Emotion.DISDAIN),
    )
    private lateinit var cameraLayout: FrameLayout
    private lateinit var cameraView: PreviewView
    /**
     * Lazy, so the one instance configured in the CAMERA_ICON branch is the same one
     * showCameraIcon later reveals.
     */
    private val cameraImageView by lazy { createEmotionImageView() }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        setBackgroundColor(Color.WHITE)

        // Attaches the inflated layout to this view before findViewById, so emotionLayout can be
        // found.
        inflate(context, R.layout.view_share_emotions, this)
        emotionLayout = findViewById(R.id.emotionLayout)
        addEmotionViews()
    }

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner) {
        with(lifecycleOwner.lifecycleScope) {
            // The block suspends until the owner reaches the resumed state.
            launchWhenResumed {
                try {
                    val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
                    // Suspends on the provider future instead of blocking. A failure here falls
                    // into the catch below.
                    val cameraProvider = cameraProviderFuture.await()

                    val preview = Preview.Builder().build()

                    val cameraSelector = CameraSelector.Builder()
                        .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                        .build()

                    // cameraView was assigned during init, so it exists by the time this runs.
                    preview.setSurfaceProvider(cameraView.surfaceProvider)

                    // Ties the preview use case to the owner's lifecycle, so the camera stops and
                    // restarts with it.
                    val camera =
                        cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, preview)
                    camera.cameraControl.cancelFocusAndMetering()
                } catch (throwable: Throwable) {
                    Timber.e(throwable)
                    // Any failure replaces the preview with the static icon, which keeps the
                    // camera slot tappable.
                    showCameraIcon()
                }
            }
        }
    }

    private fun showCameraIcon() {
        // The icon sits right after the preview container, so hiding one and showing the other
        // keeps the same position in the strip.
        cameraImageView.visibility = View.VISIBLE
        cameraLayout.visibility = View.GONE
    }

    private fun addEmotionViews() {
        emotionLayoutElementsList.forEachIndexed { index, emotionLayoutElement ->
            when (emotionLayoutElement.viewType) {
                EmotionLayoutViewType.EMOTION_VIEW -> {
                    val emotionDrawableId =
                        emotionLayoutElement.emotion!!.getDrawableResId()

                    createEmotionImageView().apply {
                        setImageResource(emotionDrawableId)
                        // Only the first list entry starts activated.
                        isActivated = index == 0
                        setOnClickListener {
                            // Passes the list index, which equals the child index because every
                            // element adds one child. For example, tapping HEART_EYES (index 3)
                            // activates child 3 and deactivates children 0, 1, 2, 4, 5 and 6.
                            setActivatedEmotion(index)
                            listener.onEmotionItemClicked(emotionLayoutElement.emotion)
                        }
                        emotionLayout.addView(this)
                    }
                }
                EmotionLayoutViewType.CAMERA -> {
                    cameraLayout =
                        LayoutInflater.from(context)
                            .inflate(R.layout.view_emotion_camera, null) as FrameLayout
                    // Weight 1f makes the camera slot share the row width with the icons.
                    cameraLayout.layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1f
                        )
                    cameraView = cameraLayout.findViewById(R.id.cameraView)
                    cameraView.setOnClickListener {
                        listener.onCameraClicked()
                    }

                    emotionLayout.addView(cameraLayout)
                }
                EmotionLayoutViewType.CAMERA_ICON -> {
                    // Added hidden, so it takes no space until showCameraIcon makes it visible.
                    cameraImageView.setImageResource(R.drawable.ic_camera_purple)
                    cameraImageView.visibility = View.GONE
                    cameraImageView.setOnClickListener {
                        listener.onCameraClicked()
                    }
                    emotionLayout.addView(cameraImageView)
                }
            }
        }
    }

    private fun createEmotionImageView() =
        ImageView(context).also {
            it.layoutParams =
                LinearLayout.LayoutParams(
                    emotionItemSize,
                    emotionItemSize,
                    1f
                )
            it.scaleType = ImageView.ScaleType.CENTER
            // Starts deactivated. Only the initial index-0 rule or a tap activates an icon.
            it.isActivated = false
        }

    private fun setActivatedEmotion(activeIndex: Int) {
        // Visits every child, including the camera preview and icon, so those are deactivated on
        // each tap as well.
        emotionLayout.forEachIndexed { index, view ->
            with(view) {
                isActivated = index == activeIndex
            }
        }
    }
}
