/*
 * Builds a horizontal card with one clickable cell for each Emotion enum value, in declaration
 * order, followed by a "more" tile that shows a count. Each cell is a FrameLayout holding the icon
 * first and an inflated ShapeableImageView second. setSelectedEmotion depends on that child order
 * and on the cells being added in the same order as the emotions list. Taps on a cell or on the
 * tile are reported to listenerOnEmotionSelected, which must be assigned before the first tap
 * because it is lateinit.
 */
package com.velralia.app.stories.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.velralia.app.stories.R
import com.velralia.core.data.repository.EmotionsRepository
import com.velralia.core.data.repository.getDrawableResId

class EmotionSelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) :
        MaterialCardView(context, attrs, defStyleAttr) {
    private val emotionIconSize by lazy {
        resources.getDimensionPixelSize(R.dimen.view_emotion_selector_icon_size)
    }

    private val emotionIconSizeWithBorder by lazy {
        resources.getDimensionPixelSize(R.dimen.view_emotion_selector_icon_size_with_border)
    }

    private val iconMargin by lazy {
        resources.getDimensionPixelSize(R.dimen.view_emotion_selector_icon_margin)
    }

    /**
     * Holds every cell and the trailing tile, and is the only direct child of the card.
     */
    private val linearLayout = LinearLayout(context)

    /**
     * Kept so setSelectedEmotion can turn an emotion into its cell index.
     */
    private var emotions: List<EmotionsRepository.Emotion> = emptyList()

    /**
     * Reading it before it is assigned throws, so a tap that arrives before a listener is set
     * fails.
     */
    lateinit var listenerOnEmotionSelected: OnEmotionSelectedListener
    /**
     * Assigned in setEmotions, which init calls, so setAdditionalEmotionsNumber can use it after
     * construction.
     */
    private lateinit var viewTextMoreIcon: TextView

    init {
        addView(linearLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        setEmotions(EmotionsRepository.Emotion.values().asList())
    }

    private fun setEmotions(emotions: List<EmotionsRepository.Emotion>) {
        this.emotions = emotions

        // Clears both the old cells and the old tile before the row is rebuilt.
        linearLayout.removeAllViews()

        emotions.forEachIndexed { index, emotion ->
            val frameLayout = FrameLayout(context)

            val viewEmotion = ImageView(context)
            viewEmotion.setImageResource(emotion.getDrawableResId())
            viewEmotion.setBackgroundColor(Color.TRANSPARENT)

            // The icon uses the smaller icon size and is centred inside a cell sized with the
            // border dimension.
            frameLayout.addView(
                viewEmotion,
                LayoutParams(emotionIconSize, emotionIconSize).apply {
                    gravity = Gravity.CENTER
                }
            )

            // Added second, so it is child index 1, which setSelectedEmotion casts to
            // ShapeableImageView.
            frameLayout.addView(
                LayoutInflater.from(context).inflate(
                    R.layout.view_emotion_shapeable_image_view,
                    null,
                    false
                )
            )

            val layoutParams =
                LinearLayout.LayoutParams(emotionIconSizeWithBorder, emotionIconSizeWithBorder)

            // Only the first cell gets a left margin. Later cells rely on the right margin of the
            // cell before them, so each gap is one iconMargin wide.
            if (index == 0) {
                layoutParams.setMargins(iconMargin, iconMargin, iconMargin, iconMargin)
            } else {
                layoutParams.setMargins(0, iconMargin, iconMargin, iconMargin)
            }

            // Captures this cell's emotion, so the listener gets the value matching the tapped
            // icon.
            frameLayout.setOnClickListener {
                listenerOnEmotionSelected.onEmotionSelected(emotion)
            }

            linearLayout.addView(frameLayout, layoutParams)
        }


        // linearLayout is passed as the parent only to resolve the layout attributes. The tile is
        // attached later, so it always ends up as the last child.
        val viewMoreEmotions = LayoutInflater.from(context)
            .inflate(R.layout.view_more_emotions, linearLayout, false)

        viewTextMoreIcon = viewMoreEmotions.findViewById(R.id.textView)

        // The tile uses the plain icon size instead of the bordered cell size, and like the other
        // cells it has no left margin.
        val moreEmotionsLayoutParams =
            LinearLayout.LayoutParams(emotionIconSize, emotionIconSize).apply {
                setMargins(0, iconMargin, iconMargin, iconMargin)
            }

        viewMoreEmotions.setOnClickListener {
            listenerOnEmotionSelected.onMoreEmotionsRequested()
        }

        linearLayout.addView(viewMoreEmotions, moreEmotionsLayoutParams)
    }

    fun setSelectedEmotion(emotion: EmotionsRepository.Emotion?) {
        // null, or an emotion missing from the list, gives -1, which matches no index, so every
        // stroke becomes transparent.
        val selectedIndex = if (emotion == null) -1 else emotions.indexOf(emotion)

        // Filtering to FrameLayouts keeps the emotion cells, and their running index lines up with
        // the indices in the emotions list.
        linearLayout.children
            .filterIsInstance<FrameLayout>()
            .map { it.getChildAt(1) as ShapeableImageView }
            .forEachIndexed { index, shapeableImageView ->
                if (selectedIndex == index) {
                    shapeableImageView.strokeColor = ColorStateList.valueOf(Color.BLACK)
                } else {
                    shapeableImageView.strokeColor = ColorStateList.valueOf(Color.TRANSPARENT)
                }
            }
    }

    fun setAdditionalEmotionsNumber(numberOfEmotions: Int) {
        // For example, 5 shows "+5".
        viewTextMoreIcon.text = "+$numberOfEmotions"
    }

    interface OnEmotionSelectedListener {
        fun onEmotionSelected(emotion: EmotionsRepository.Emotion)

        fun onMoreEmotionsRequested()
    }
}
