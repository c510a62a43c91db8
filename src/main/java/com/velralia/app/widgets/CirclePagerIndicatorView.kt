/*
 * Draws a row of circular page dots, with one dot highlighted, inside a ComposeView that lives in
 * an inflated XML layout. The init block reads the dot colors, sizes and margin once from styled
 * attributes, falling back to app resources, and then sets the Compose content. Callers pass a dot
 * count and an active index to drawCircleIndicator, which writes them into a MutableStateFlow. The
 * composable collects that flow and recomposes the row whenever it changes. The layout must be
 * inflated before findViewById runs, or the ComposeView lookup fails.
 */
package com.velralia.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.Px
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.velralia.app.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class CirclePagerIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Counts up to and including this value get 0.dp side padding, so 15 dots get none and 16 dots
     * get the dimen paddings.
     */
    private companion object {
        @Deprecated("")
        const val DOTS_MAX_COUNT = 15
    }

    /**
     * These ids are resolved inside composition through dimensionResource, so they become Dp
     * values there rather than pixels in init.
     */
    private object DimensionResId {
        @DimenRes
        val LAYOUT_START_PADDING = R.dimen.fragment_face_picker_dot_layout_start_padding

        @DimenRes
        val LAYOUT_END_PADDING = R.dimen.fragment_face_picker_dot_layout_end_padding
    }

    /**
     * Starts with zero items, so no dots are drawn until drawCircleIndicator is first called.
     */
    private val stateFlow: MutableStateFlow<State> = MutableStateFlow(State())

    @ColorInt
    private val colorActive: Int

    @ColorInt
    private val colorInactive: Int

    /**
     * Sizes and margin are kept in pixels and converted to Dp with the current density when the
     * dots are drawn.
     */
    @Px
    private val dotActiveSize: Int

    @Px
    private val dotInactiveSize: Int

    @Px
    private val dotMargin: Int

    init {
        LayoutInflater.from(context).inflate(R.layout.view_circle_page_indicator, this, true)

        // Each getter below uses the theme, defStyleAttr and defStyleRes, and falls back to the
        // given resource value when the attribute is absent.
        val array = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.CirclePagerIndicatorView,
            defStyleAttr,
            defStyleRes
        )

        colorActive = array.getColor(
            R.styleable.CirclePagerIndicatorView_colorActive,
            ContextCompat.getColor(
                context,
                R.color.fragment_face_picker_dot_active
            )
        )
        colorInactive = array.getColor(
            R.styleable.CirclePagerIndicatorView_colorInactive,
            ContextCompat.getColor(
                context,
                R.color.fragment_face_picker_dot_inactive
            )
        )
        dotActiveSize = array.getDimensionPixelSize(
            R.styleable.CirclePagerIndicatorView_dotSizeActive,
            resources.getDimensionPixelSize(
                R.dimen.fragment_face_picker_dot_active_size
            )
        )
        dotInactiveSize = array.getDimensionPixelSize(
            R.styleable.CirclePagerIndicatorView_dotSizeInactive,
            resources.getDimensionPixelSize(
                R.dimen.fragment_face_picker_dot_inactive_size
            )
        )
        dotMargin = array.getDimensionPixelSize(
            R.styleable.CirclePagerIndicatorView_dotMargin,
            resources.getDimensionPixelSize(
                R.dimen.fragment_face_picker_dot_padding
            )
        )

        // Every value has already been copied into a field, so the TypedArray is no longer needed.
        array.recycle()

        findViewById<ComposeView>(R.id.composeView).setContent {
            // Collection pauses while the view tree's lifecycle owner is below STARTED.
            val state by stateFlow.collectAsStateWithLifecycle()

            val startPadding = dimensionResource(id = DimensionResId.LAYOUT_START_PADDING)
            val endPadding = dimensionResource(id = DimensionResId.LAYOUT_END_PADDING)

            // Side paddings are applied only when there are more dots than fit the default layout
            CirclePagerIndicatorComposable(
                itemsCount = state.itemsCount,
                activeItemIndex = state.activeItemIndex,
                startPadding = if (state.itemsCount <= DOTS_MAX_COUNT) 0.dp else startPadding,
                endPadding = if (state.itemsCount <= DOTS_MAX_COUNT) 0.dp else endPadding
            )
        }
    }

    @Composable
    private fun CirclePagerIndicatorComposable(
        itemsCount: Int,
        activeItemIndex: Int,
        startPadding: Dp,
        endPadding: Dp
    ) {
        // fillMaxSize together with Arrangement.Center centers the dots inside whatever space
        // remains after the side padding.
        Row(
            modifier = Modifier
                .padding(start = startPadding, end = endPadding)
                .fillMaxSize(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the dot whose index equals activeItemIndex is highlighted, so an index outside
            // 0 until itemsCount leaves every dot inactive, and a count of zero or less draws
            // nothing.
            for (i in 0 until itemsCount) {
                CirclePagerIndicatorItemComposable(i == activeItemIndex)
            }
        }
    }

    @Composable
    private fun CirclePagerIndicatorItemComposable(isActive: Boolean) {
        val size = if (isActive) dotActiveSize else dotInactiveSize
        val color = if (isActive) colorActive else colorInactive
        // The margin is applied on both sides of each dot, so neighbouring dots end up 2 ×
        // dotMargin apart.
        val horizontalPadding = with(LocalDensity.current) { dotMargin.toDp() }

        Box(
            modifier = Modifier
                .wrapContentSize()
                .padding(horizontal = horizontalPadding),
            contentAlignment = Alignment.TopStart,
        ) {
            CirclePagerIndicatorItemDotComposable(size, color)
        }
    }

    @Composable
    private fun CirclePagerIndicatorItemDotComposable(
        size: Int,
        color: Int
    ) {
        // Converting back to Dp keeps the pixel size, so 24px at density 2 becomes 12.dp and draws
        // as 24px again.
        val dpSize = with(LocalDensity.current) { size.toDp() }

        Box(
            modifier = Modifier
                .size(dpSize)
                .clip(CircleShape)
                .background(color = Color(color))
        )
    }

    /**
     * This only updates state; the dots are redrawn on the next recomposition. Passing the same
     * pair again gives an equal State, so the StateFlow emits nothing new.
     */
    fun drawCircleIndicator(itemsCount: Int, activeItemIndex: Int) {
        stateFlow.update { state ->
            state.copy(itemsCount = itemsCount, activeItemIndex = activeItemIndex)
        }
    }

    /**
     * A data class is used so that copy works in update and equality can suppress duplicate
     * emissions.
     */
    private data class State(
        val itemsCount: Int = 0,
        val activeItemIndex: Int = 0
    )
}
