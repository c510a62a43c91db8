/*
 * Base for one row of sticker cells. It creates a fixed number of sticker views, binds a list of
 * stickers to them, and reports taps and long presses with the section, the sticker's position
 * within the section and the window point where the touch began. Subclasses only measure and place
 * the cells.
 */
package com.velralia.app.views.main.emojis.rows

import android.content.Context
import android.graphics.Point
import android.view.MotionEvent
import android.widget.FrameLayout
import com.velralia.app.SectionedRecyclerViewAdapter
import com.velralia.app.data.LocalizedEmoji
import com.velralia.app.utils.locationInWindowAsPoint
import com.velralia.app.views.main.emojis.EmojiAvatarView

abstract class BaseStickersRowView(
    context: Context,
    protected val stickersInRow: Int
) : FrameLayout(context) {

    /**
     * Sized once from stickersInRow, and the same index ties together a cell, its sticker and its
     * touch point.
     */
    protected val stickerViews = List(stickersInRow) {
        EmojiAvatarView(context)
    }
    protected var stickers: List<LocalizedEmoji> = emptyList()

    /**
     * One reusable point per cell, overwritten on every ACTION_DOWN instead of being reallocated.
     */
    protected val stickerViewTouchPoints = List(stickersInRow) {
        Point()
    }

    var listenerOnClick: ((section: Int, positionInSection: Int, point: Point, sticker: LocalizedEmoji) -> Unit)? = null
    var listenerOnLongClick: ((section: Int, positionInSection: Int, point: Point, sticker: LocalizedEmoji) -> Unit)? = null

    protected var section: Int = SectionedRecyclerViewAdapter.SECTION_INDEX_UNKNOWN
    /**
     * This is the row's index within the section, not a sticker index, and it stays -1 until
     * setStickers runs.
     */
    protected var positionInSection: Int = -1

    init {
        stickerViews.forEach {
            addView(it)
        }

        stickerViews.forEachIndexed { index, stickerView ->
            stickerView.setOnClickListener {
                // Cells past the end of the bound list ignore taps. For example, row 2 with 3 per
                // row and cell 1 gives position 2*3+1 = 7.
                stickers.getOrNull(index)?.let { sticker ->
                    val positionToReturn = positionInSection * stickersInRow + index

                    listenerOnClick?.invoke(
                        section,
                        positionToReturn,
                        stickerViewTouchPoints[index],
                        sticker
                    )
                }
            }

            stickerView.setOnLongClickListener {
                stickers.getOrNull(index)?.let { sticker ->
                    val positionToReturn = positionInSection * stickersInRow + index

                    listenerOnLongClick?.invoke(
                        section,
                        positionToReturn,
                        stickerViewTouchPoints[index],
                        sticker
                    )
                }

                // Returning true consumes the long press, so a click does not also fire for the
                // same touch.
                true
            }

            stickerView.setOnTouchListener { _, motionEvent ->
                when (motionEvent.action) {
                    // The point is recorded on down, before the click or long-click callbacks run,
                    // so they receive where the press started in window coordinates.
                    MotionEvent.ACTION_DOWN -> {
                        val location = stickerView.locationInWindowAsPoint
                        stickerViewTouchPoints[index].set(
                            location.x + motionEvent.x.toInt(),
                            location.y + motionEvent.y.toInt()
                        )
                    }
                }

                false // We still want onClick handling
            }

        }
    }

    fun setStickers(
        section: Int,
        positionInSection: Int,
        stickers: List<LocalizedEmoji>
    ) {
        this.section = section
        this.positionInSection = positionInSection
        this.stickers = stickers

        // The list is expected to hold at most stickersInRow items, because every index is used on
        // stickerViews.
        this.stickers.mapIndexed { index, sticker ->
            stickerViews[index].setSticker(sticker)
        }
        // Unused cells become INVISIBLE rather than GONE, so they are still measured and placed
        // and the row shape stays fixed.
        stickerViews.forEachIndexed { index, stickerView ->
            stickerView.visibility = if (index < stickers.size) VISIBLE else INVISIBLE
        }
    }
}
