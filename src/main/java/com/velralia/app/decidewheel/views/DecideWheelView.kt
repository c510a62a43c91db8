/*
 * Draws a decision wheel with one colored sector per item, spins it and reports which item ends up
 * under the top marker. The sectors, optional sticker images, captions, divider lines, center
 * circle and arrow are all rendered once into an offscreen square bitmap by prepareCircleBitmap.
 * onDraw then only rotates that bitmap by wheelRotation, draws the arrow unrotated, and draws a
 * highlight wedge once a spin has finished. onMeasure sizes the geometry fields and the bitmap and
 * must run before anything can be drawn. setItems and spin change the shared items, rotation and
 * highlight state, and both rebuild or invalidate the drawing.
 */
package com.velralia.app.decidewheel.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.withRotation
import androidx.core.graphics.withTranslation

import com.velralia.app.decidewheel.R
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.core.data.repository.StickerPathRepository
import com.velralia.core.utils.RandomUtils

import java.io.File
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

/**
 * Android view that resolves its two sticker repositories through Kodein from the closest DI
 * container of its context.
 */
class DecideWheelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), DIAware {

    override val di: DI by closestDI(context)

    /**
     * Sizes are given relative to a 150-unit section height and turned into ratios of the wheel's
     * half size. For example, the divider width is 3/150 = 0.02 of the wheel size, so it is 21.6
     * px on a 1080 px wheel.
     */
    companion object {
        private const val REFERENCE_MARGIN_TOP = 28.0f
        private const val REFERENCE_HEIGHT_SECTION = 150.0f
        private const val REFERENCE_HEIGHT_STICKER = 110.0f
        private const val REFERENCE_WIDTH_LINE_BETWEEN_SECTIONS = 3.0f
        private const val REFERENCE_RADIUS_CENTER_CIRCLE = 16.0f

        private const val SCALE_FACTOR_LINE_BETWEEN_SECTIONS =
            REFERENCE_WIDTH_LINE_BETWEEN_SECTIONS / REFERENCE_HEIGHT_SECTION
        private const val SCALE_FACTOR_CENTER_CIRCLE_RADIUS =
            REFERENCE_RADIUS_CENTER_CIRCLE / REFERENCE_HEIGHT_SECTION
        private const val SCALE_FACTOR_MARGIN =
            REFERENCE_MARGIN_TOP / REFERENCE_HEIGHT_SECTION
        private const val SCALE_FACTOR_STICKER =
            REFERENCE_HEIGHT_STICKER / REFERENCE_HEIGHT_SECTION

        // Spin timing: a fixed acceleration phase in 16 ms frames, during which the speed grows
        // 0.5 degrees per frame up to 20 degrees per frame.
        private const val FIRST_HALF_TIME = 1500L
        private const val ACCELERATION = 0.5f
        private const val MAX_SPEED = 20.0f
        private const val ANIMATION_DELAY = 16L
    }

    private val repositoryStickerPath: StickerPathRepository by instance()
    private val repositoryStickerImage: StickerImageRepository by instance()

    private val bitmapArrow: Bitmap by lazy {
        BitmapFactory.decodeResource(resources, R.drawable.decide_wheel_arrow)
    }

    private val arrowSrcRect: Rect by lazy {
        Rect(0, 0, bitmapArrow.width, bitmapArrow.height)
    }

    /**
     * Eight sector colors, looked up by item index both for the sector gradient and for the
     * winner's highlight tint.
     */
    private val colors = listOf(
        ContextCompat.getColor(context, R.color.decide_wheel_color_1),
        ContextCompat.getColor(context, R.color.decide_wheel_color_2),
        ContextCompat.getColor(context, R.color.decide_wheel_color_3),
        ContextCompat.getColor(context, R.color.decide_wheel_color_4),
        ContextCompat.getColor(context, R.color.decide_wheel_color_5),
        ContextCompat.getColor(context, R.color.decide_wheel_color_6),
        ContextCompat.getColor(context, R.color.decide_wheel_color_7),
        ContextCompat.getColor(context, R.color.decide_wheel_color_8)
    )

    private var items: List<Item> = listOf()
    /**
     * Start angle of each sector in the bitmap, index * 360 / n. With 4 items this gives 0, 90,
     * 180 and 270.
     */
    private var itemsDegrees: List<Float> = listOf()

    /**
     * Background scope for sticker file checks; the SupervisorJob keeps one failed check from
     * cancelling the others.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Job of the current spin, replaced on every spin so that cancelling it stops only that
     * animation.
     */
    private var coroutineContextSpinWheel = SupervisorJob()

    /**
     * Offscreen wheel image in its own coordinates (0..decideWheelSize), recreated only when the
     * measured size changes.
     */
    private var decideWheelBitmap: Bitmap? = null
    private var decideWheelCanvas: Canvas? = null
    /**
     * Arrow bounds in bitmap coordinates; onDraw translates them by
     * decideWheelLeft/decideWheelTop.
     */
    private var arrowDstRect: RectF = RectF()

    private val paintBitmap: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Non-null only between the end of a spin and the next spin or setItems; onDraw draws the
     * highlight wedge only while it is set.
     */
    private var paintHighlightArc: Paint? = null


    private val paintText: Paint =
        Paint(Paint.ANTI_ALIAS_FLAG)
            .apply {
                typeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
                textAlign = Paint.Align.CENTER
                textSize = resources.getDimension(R.dimen.decide_wheel_caption)
                color = Color.WHITE
            }

    /**
     * SRC_ATOP lets a sticker paint only where the sector arc already has pixels, so the image is
     * clipped to the wedge shape.
     */
    private val paintBackground: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
        .apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        }

    private val paintCenter: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
        .apply {
            style = Paint.Style.FILL
            color = Color.WHITE
        }


    /**
     * Side of the square wheel: the smaller of the width and the height left below the top
     * padding.
     */
    private var decideWheelSize: Int = 0

    private var decideWheelHalfSize: Float = 0.0f

    private var decideWheelLeft: Float = 0.0f

    private var decideWheelTop: Float = 0.0f

    private var decideWheelCenterX: Float = 0.0f

    private var decideWheelCenterY: Float = 0.0f

    private var lineBetweenSectionsWidth: Float = 0.0f

    /**
     * Declared without an initializer, so init must assign it and highlightRect before the object
     * is usable.
     */
    private var paintLineBetweenSections: Paint

    /**
     * Twice the wheel size, so the highlight wedge reaches well past the wheel edge.
     */
    private var highlightSize: Float = 0.0f

    private var highlightRect: RectF

    /**
     * For example, 1080 wide, 1200 tall with 100 top padding gives min(1080, 1100) = 1080.
     */
    private fun getDecideWheelSize(): Int {
        return if (measuredWidth < measuredHeight - paddingTop) {
            measuredWidth
        } else {
            measuredHeight - paddingTop
        }
    }

    var listener: Listener? = null

    /**
     * The measured size is not known yet at construction, so these values are placeholders;
     * onMeasure recomputes every one of them.
     */
    init {
        colors.size
        decideWheelSize = getDecideWheelSize()
        decideWheelHalfSize = getDecideWheelHalfSize()
        decideWheelLeft = getDecideWheelLeft()
        decideWheelTop = getDecideWheelTop()
        decideWheelCenterX = getDecideWheelCenterX()
        decideWheelCenterY = getDecideWheelCenterY()
        lineBetweenSectionsWidth = getLineBetweenSectionsWidth()
        paintLineBetweenSections = getPaintLineBetweenSections()
        highlightSize = getHighlightSize()
        highlightRect = getHighlightRect()
    }

    private fun getSectorsCount(): Int {
        return items.size
    }

    private fun getDecideWheelHalfSize(): Float {
        return decideWheelSize / 2.0f
    }

    /**
     * Centers the wheel horizontally within the measured width.
     */
    private fun getDecideWheelLeft(): Float {
        return measuredWidth / 2.0f - decideWheelSize / 2.0f
    }

    /**
     * Aligns the wheel to the bottom edge, leaving any spare height (including the top padding)
     * above it.
     */
    private fun getDecideWheelTop(): Float {
        return measuredHeight.toFloat() - decideWheelSize
    }

    private fun getDecideWheelCenterX(): Float {
        return decideWheelLeft + decideWheelHalfSize
    }

    private fun getDecideWheelCenterY(): Float {
        return decideWheelTop + decideWheelHalfSize
    }

    private fun getLineBetweenSectionsWidth(): Float {
        return decideWheelSize * SCALE_FACTOR_LINE_BETWEEN_SECTIONS
    }

    private fun getHighlightSize(): Float {
        return decideWheelSize * 2.0f
    }

    /**
     * A square of side highlightSize centered on the wheel center, e.g. a 1080 wheel centered at
     * (540, 660) gives left 540 - 1080 = -540 and right 1620.
     */
    private fun getHighlightRect(): RectF {
        val cx = decideWheelCenterX
        val cy = decideWheelCenterY
        val size = highlightSize
        val hSize = size / 2.0f
        val x = cx - hSize
        val y = cy - hSize
        return RectF(x, y, x + size, y + size)
    }

    /**
     * Float division, so an empty item list yields Infinity rather than throwing.
     */
    private fun getSectorAngle(): Float {
        return 360.0f / getSectorsCount()
    }

    private fun getPaintLineBetweenSections(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG)
            .apply {
                style = Paint.Style.STROKE
                color = Color.WHITE
                strokeWidth = lineBetweenSectionsWidth
            }
    }

    /**
     * Radial gradient from the winner's color blended 80% toward white at the center to plain
     * white at a radius equal to the wheel size; the shader overrides the black paint color.
     */
    private fun getPaintHighlightArc(itemIndex: Int): Paint {
        val colorCenter = Color.BLACK
        val colorStart = ColorUtils.blendARGB(colors[itemIndex], Color.WHITE, 0.80f)
        val colorEnd = Color.WHITE
        return Paint(Paint.ANTI_ALIAS_FLAG)
            .apply {
                color = colorCenter
                shader = RadialGradient(
                    decideWheelCenterX,
                    decideWheelCenterY,
                    highlightSize / 2.0f,
                    colorStart,
                    colorEnd,
                    Shader.TileMode.CLAMP
                )
            }
    }

    /**
     * Returns null when the sticker file does not exist, and the caller then draws a plain colored
     * sector.
     */
    private fun getStickerBitmap(item: Item): Bitmap? {
        val alpha = Integer.toHexString(Color.TRANSPARENT)
        val imageSize = 1
        val stickerPath = repositoryStickerPath.getEmojiImagePath(
            item.sticker, alpha, imageSize
        )

        if (!stickerPath.exists()) {
            return null
        }

        return BitmapFactory.decodeFile(stickerPath.absolutePath)
    }

    /**
     * Redraws the whole wheel image. Each sector is first painted pointing straight up on a
     * temporary bitmap and then copied onto the main canvas rotated to its place. It does nothing
     * until onMeasure has produced a positive size and a canvas.
     */
    internal fun prepareCircleBitmap() {
        if (decideWheelSize <= 0) {
            return
        }

        val canvas = decideWheelCanvas ?: return
        // CLEAR mode wipes the previous image, including the areas outside the circle.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        // On a 1080 wheel: center radius 540 * 16/150 = 57.6, top margin 540 * 28/150 = 100.8,
        // sticker side 540 * 110/150 = 396, sticker left 540 - 198 = 342.
        val centerCircleRadius = decideWheelSize / 2.0f * SCALE_FACTOR_CENTER_CIRCLE_RADIUS

        val cx = decideWheelSize / 2.0f
        val cy = decideWheelSize / 2.0f

        val marginTop = decideWheelSize / 2.0f * SCALE_FACTOR_MARGIN
        val stickerSize = decideWheelSize / 2.0f * SCALE_FACTOR_STICKER
        val stickerLeft = cx - stickerSize / 2.0f
        val stickerTop = marginTop

        if (items.isNotEmpty()) {
            val itemCanvasBitmap =
                Bitmap.createBitmap(decideWheelSize, decideWheelSize, Bitmap.Config.ARGB_8888)
            val itemCanvas = Canvas(itemCanvasBitmap)
            items.forEachIndexed { index, item ->
                itemCanvas.drawColor(Color.TRANSPARENT)

                // Sector i is rotated clockwise by i times the sector angle; with 4 items that is
                // 0, 90, 180 and 270 degrees.
                val degrees = index * getSectorAngle()
                // Each save is paired with restoreToCount in finally, so a failing decode cannot
                // leave the rotation applied for later sectors.
                val count = canvas.save()
                canvas.rotate(degrees, cx, cy)
                try {
                    val imageBitmap = getStickerBitmap(item)
                    if (imageBitmap != null) {
                        val colorFrom = Color.BLACK
                        val colorTo = colors[index]
                        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                            .apply {
                                color = colorFrom
                                shader = RadialGradient(
                                    decideWheelHalfSize,
                                    decideWheelHalfSize,
                                    decideWheelHalfSize,
                                    Color.WHITE,
                                    colorTo,
                                    Shader.TileMode.CLAMP
                                )
                            }

                        // The arc is centered on straight up: with 4 items it spans -135 to -45
                        // degrees.
                        itemCanvas.drawArc(
                            RectF(0.0f, 0.0f, decideWheelSize.toFloat(), decideWheelSize.toFloat()),
                            -90.0f - getSectorAngle() / 2.0f,
                            getSectorAngle(),
                            true,
                            paint
                        )

                        // The sticker is drawn after the arc so the SRC_ATOP paint has the wedge
                        // to clip against.
                        itemCanvas.drawBitmap(
                            imageBitmap,
                            null,
                            RectF(
                                stickerLeft,
                                stickerTop,
                                stickerLeft + stickerSize,
                                stickerTop + stickerSize
                            ),
                            paintBackground
                        )
                    } else {
                        val colorFrom = Color.BLACK
                        val colorTo = colors[index]
                        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                            .apply {
                                color = colorFrom
                                shader = RadialGradient(
                                    decideWheelHalfSize,
                                    decideWheelHalfSize,
                                    decideWheelHalfSize,
                                    Color.WHITE,
                                    colorTo,
                                    Shader.TileMode.CLAMP
                                )
                            }

                        itemCanvas.drawArc(
                            RectF(0.0f, 0.0f, decideWheelSize.toFloat(), decideWheelSize.toFloat()),
                            -90.0f - getSectorAngle() / 2.0f,
                            getSectorAngle(),
                            true,
                            paint
                        )
                    }

                    // The whole temporary bitmap is copied through the rotated canvas, which turns
                    // the upward wedge into sector i.
                    canvas.drawBitmap(itemCanvasBitmap, 0.0f, 0.0f, paintBitmap)

                    if (item.caption != null) {
                        val captionMarginTop = resources.getDimension(
                            R.dimen.decide_wheel_caption_margin_top
                        )

                        val caption = item.caption.uppercase(Locale.getDefault())

                        // The caption baseline sits a fixed dimension below the top edge, inside
                        // the sector before rotation.
                        canvas.drawText(caption, cx, captionMarginTop, paintText)
                    }

                } finally {
                    canvas.restoreToCount(count)
                }
            }
            // The temporary bitmap is recycled once every sector has been copied from it.
            itemCanvasBitmap.recycle()

            // Dividers go at index * angle + angle / 2, i.e. on the sector boundaries. They are
            // drawn after all fills so that no sector covers them.
            items.forEachIndexed { index, _ ->
                val degrees = index * getSectorAngle() + getSectorAngle() / 2.0f
                val count = canvas.save()
                canvas.rotate(degrees, cx, cy)
                try {
                    canvas.drawLine(cx, cy, cx, 0.0f, paintLineBetweenSections)
                } finally {
                    canvas.restoreToCount(count)
                }
            }
        }

        val centerX = decideWheelHalfSize
        val centerY = decideWheelHalfSize
        canvas.drawCircle(centerX, centerY, centerCircleRadius, paintCenter)

        // With a 57.6 px center radius the arrow is 86.4 px wide and 86.4 * 1.416666666 ≈ 122.4 px
        // tall.
        val arrowSize = centerCircleRadius * 1.5f
        val arrowHeight = arrowSize * 1.416666666f

        val arrowLeft = decideWheelHalfSize - arrowSize / 2.0f
        val arrowTop = decideWheelHalfSize - arrowHeight / 2.0f

        // Centered on the wheel center, so the arrow sits over the white center circle.
        arrowDstRect = RectF(
            arrowLeft,
            arrowTop,
            arrowLeft + arrowSize,
            arrowTop + arrowHeight
        )

        invalidate()
    }

    /**
     * Draws in three layers: the highlight wedge behind everything, then the rotated wheel, then
     * the arrow, which does not rotate.
     */
    override fun onDraw(canvas: Canvas) {
        // The wedge points straight up with the same sweep as one sector, matching where the
        // winning sector stops.
        paintHighlightArc?.also { paint ->
            canvas.drawArc(
                highlightRect,
                -90.0f - getSectorAngle() / 2.0f,
                getSectorAngle(),
                true,
                paint
            )

            run {
                val degrees = getSectorAngle() / 2.0f
                // The two boundary lines run from the center past the top of the view (y =
                // -highlightSize) at plus and minus half a sector from vertical.
                canvas.withRotation(degrees, decideWheelCenterX, decideWheelCenterY) {
                    drawLine(
                        decideWheelCenterX,
                        decideWheelCenterY,
                        decideWheelCenterX,
                        -highlightSize,
                        paintLineBetweenSections
                    )
                }
            }

            run {
                val degrees = -getSectorAngle() / 2.0f
                canvas.withRotation(degrees, decideWheelCenterX, decideWheelCenterY) {
                    drawLine(
                        decideWheelCenterX,
                        decideWheelCenterY,
                        decideWheelCenterX,
                        -highlightSize,
                        paintLineBetweenSections
                    )
                }
            }
        }

        // The rotation pivots on the wheel center in view coordinates, and the translation then
        // places the bitmap's origin at the wheel's top-left.
        decideWheelBitmap?.also { bitmap ->
            canvas.withRotation(
                wheelRotation,
                decideWheelCenterX,
                decideWheelCenterY
            ) {
                canvas.withTranslation(decideWheelLeft, decideWheelTop) {
                    canvas.drawBitmap(bitmap, 0.0f, 0.0f, paintBitmap)
                }
            }

            canvas.withTranslation(decideWheelLeft, decideWheelTop) {
                canvas.drawBitmap(bitmapArrow, arrowSrcRect, arrowDstRect, paintBitmap)
            }
        }
    }

    /**
     * Recomputes all geometry from the new measurement before any bitmap work, because
     * prepareCircleBitmap and onDraw read these fields.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        decideWheelSize = getDecideWheelSize()
        decideWheelHalfSize = getDecideWheelHalfSize()
        decideWheelLeft = getDecideWheelLeft()
        decideWheelTop = getDecideWheelTop()
        decideWheelCenterX = getDecideWheelCenterX()
        decideWheelCenterY = getDecideWheelCenterY()
        lineBetweenSectionsWidth = getLineBetweenSectionsWidth()
        paintLineBetweenSections = getPaintLineBetweenSections()
        highlightSize = getHighlightSize()
        highlightRect = getHighlightRect()

        // A non-positive size drops the bitmap; prepareCircleBitmap then returns at its size check
        // even though the old canvas reference remains.
        if (decideWheelSize <= 0) {
            decideWheelBitmap?.recycle()
            decideWheelBitmap = null
        } else if (decideWheelBitmap?.width != decideWheelSize || decideWheelBitmap?.height != decideWheelSize) {
            decideWheelBitmap?.recycle()

            val circleSize = decideWheelSize

            decideWheelBitmap = Bitmap.createBitmap(
                circleSize,
                circleSize,
                Bitmap.Config.ARGB_8888
            )

            decideWheelCanvas = Canvas(decideWheelBitmap!!)
        }

        // Redraws on every measure so the image always matches the current size and items.
        prepareCircleBitmap()
    }

    fun setItems(items: List<Item>) {
        // The old winner index refers to the previous list, so its highlight and any running spin
        // are dropped.
        paintHighlightArc = null
        coroutineContextSpinWheel.cancel()
        this.items = items

        // With an empty list the angle is Infinity, but no degrees are mapped, and
        // prepareCircleBitmap draws only the center and arrow.
        val sectorAngle = 360.0f / getSectorsCount()
        this.itemsDegrees = items.mapIndexed { index, _ -> index * sectorAngle }

        prepareCircleBitmap()

        // For each item, checks on IO whether its preview file exists and is non-empty, and if so
        // redraws the wheel on the main thread so that newly available stickers appear.
        items.forEach { item ->
            coroutineScope.launch {
                try {
                    val stickerPreviewImageFile: File =
                        repositoryStickerImage.getStickerPreviewImageFile(item.sticker)

                    if (stickerPreviewImageFile.exists() && stickerPreviewImageFile.length() > 0) {
                        withContext(Dispatchers.Main) {
                            prepareCircleBitmap()
                        }
                    }
                } catch (e: Throwable) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Current clockwise rotation of the wheel image in degrees, read by onDraw; the spin loops
     * subtract 360 each time it passes 360.
     */
    private var wheelRotation = 0.0f

    private var rotationSpeed = 0.0f

    /**
     * Clears the previous highlight, picks a winner index with RandomUtils.randInt(0, size - 1),
     * then animates on the main thread. The animation accelerates for a fixed time and then slows
     * down so that the winner lands at the top. Calling it again cancels a running spin.
     */
    fun spin() {
        paintHighlightArc = null
        invalidate()

        if (items.isEmpty()) {
            return
        }

        val winnerItemIndex = RandomUtils.randInt(0, items.size - 1)
        coroutineContextSpinWheel.cancel()
        coroutineContextSpinWheel = SupervisorJob()
        (MainScope() + coroutineContextSpinWheel).launch {
            rotationSpeed = 0.0f
            var time = FIRST_HALF_TIME

            // 1500 ms in 16 ms frames runs 94 frames; the speed reaches the 20 degree cap after 40
            // of them, so the slowdown always starts from 20.
            while (time > 0) {
                if (rotationSpeed < MAX_SPEED) {
                    rotationSpeed += ACCELERATION
                } else {
                    rotationSpeed = MAX_SPEED
                }

                wheelRotation += rotationSpeed
                if (wheelRotation > 360.0f) {
                    wheelRotation -= 360
                }

                invalidate()
                delay(ANIMATION_DELAY)

                time -= ANIMATION_DELAY
            }

            // --- slow down: constant deceleration so the wheel stops after covering degreesTotal

            val winnerDegrees: Float = 360.0f - itemsDegrees[winnerItemIndex]
            // Distance to cover: one full turn, the rest of the current turn, then the winner's
            // offset, plus 10. For 4 items, winner 1 (itemsDegrees 90, winnerDegrees 270) and
            // rotation 200, this is 360 + 160 + 270 + 10 = 800.
            val degreesTotal: Float = 360.0f + (360.0f - wheelRotation) + winnerDegrees + 10
            // From v² = 2ad: 20 * 20 / 1600 = 0.25 per frame. Stepping down from 19.75 to 0.25
            // covers 0.25 * (1 + ... + 79) = 790 = 800 - 10, so the extra 10 (half the speed)
            // absorbs the per-frame steps. 200 + 790 = 990, which is 270 modulo 360, exactly
            // winnerDegrees.
            val decreaseValue = rotationSpeed * rotationSpeed / (2 * degreesTotal)

            while (rotationSpeed > 0) {
                rotationSpeed -= decreaseValue

                // The step that brings the speed to zero or below is not applied, so the wheel
                // never moves backwards.
                if (rotationSpeed > 0) {
                    wheelRotation += rotationSpeed
                    if (wheelRotation > 360.0f) {
                        wheelRotation -= 360
                    }

                    invalidate()
                    delay(ANIMATION_DELAY)
                }
            }

            // --- correct wheel rotation

            wheelRotation = winnerDegrees

            // --- inform listener about stop

            listener?.onWheelStopped(
                item = items[winnerItemIndex]
            )

            // The highlight is set after the listener call, and the final invalidate shows it
            // together with the snapped rotation.
            paintHighlightArc = getPaintHighlightArc(winnerItemIndex)

            invalidate()
        }
    }

    /**
     * Called on the main thread once per completed spin; a cancelled spin never calls it.
     */
    interface Listener {
        fun onWheelStopped(item: Item)
    }

    /**
     * One wheel entry; a null caption draws no text, and the sticker selects the image files
     * looked up through the repositories.
     */
    data class Item(
        val caption: String?,
        val sticker: Sticker
    )
}
