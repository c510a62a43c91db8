/*
 * Edits a story as a background drawable plus a stack of bitmap stickers placed on a fixed-size
 * virtual canvas, which is scaled to fit the view on screen and rendered at full size for export.
 * Each touch event goes to four gesture detectors: one finds the grabbed sticker by pixel hit
 * testing and drags it, two scale and rotate it, and a long press switches to a delete mode in
 * which releasing over the delete area removes the sticker. Each finished add, change or removal
 * is pushed as an action onto an undo stack, and undo and redo replay those actions against the
 * sticker map. The lateinit listeners are called directly, so all must be assigned before touches
 * or edits arrive.
 */
package com.velralia.app.stories.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowManager
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.applyCanvas
import androidx.core.graphics.withMatrix
import androidx.core.graphics.withScale
import androidx.core.graphics.withTranslation
import com.velralia.app.stories.R
import com.velralia.app.stories.StoryConstructor.ConstructorAction
import com.velralia.app.stories.StoryConstructor.StickerItem
import com.velralia.app.stories.StoryStickerType
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.detectors.RotationGestureDetector
import com.velralia.core.detectors.ScaleGestureDetectorFixed
import java.util.IdentityHashMap
import java.util.Stack
import java.util.UUID
import kotlin.math.max
import kotlin.math.min
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * Implements DIAware so the instance() delegates resolve through the closest DI container of the
 * view's context.
 */
class StoryConstructorView : View, DIAware {
    override val di by closestDI()

    private val remoteConfigRepository: RemoteConfigRepository by instance()

    /**
     * Read once during construction; together with the display ratio it fixes the virtual canvas
     * size for the life of the view.
     */
    private val virtualCanvasHeight = remoteConfigRepository.getStoryImageSize().toInt()
    /**
     * Set in the constructor as display ratio times virtual height; e.g. a 1080x2340 display and
     * height 1920 gives (0.4615 * 1920).toInt() = 886.
     */
    private val virtualCanvasWidth: Int

    /**
     * Recomputed on every read because width and height change with layout; e.g. an 886x1920
     * virtual canvas in a 1080x2000 view gives 2000 / 1920 ≈ 1.042 view pixels per virtual unit.
     */
    private val scale get() = calculateScale(
        virtualCanvasWidth.toFloat(),
        virtualCanvasHeight.toFloat(),
        width.toFloat(),
        height.toFloat()
    )

    private var storyBackgroundDrawable: Drawable? = null

    /**
     * Insertion order is drawing order, so the last entry is drawn on top; keys are random UUIDs
     * that undo actions refer to.
     */
    var stickersItems = linkedMapOf<UUID, StickerItem>()

    lateinit var listenerOnStickerItemsCountChanged: OnStickerItemsCountChangedListener

    /**
     * Key of the sticker grabbed by the current gesture; set only in onDown and cleared on
     * release, cancel or when undo or redo removes that sticker.
     */
    private var activeStickerItemIndex: UUID? = null
    /**
     * Start and current finger positions in view pixels; drawStory reads them to shrink the
     * grabbed sticker while in delete mode.
     */
    private var startTouchPoint: PointF? = null
    private var currentTouchPoint: PointF? = null
    /**
     * Snapshot of the grabbed sticker at gesture start, used as the old value for undo and as the
     * restore value when a delete is cancelled.
     */
    private var stickerItemStart: StickerItem? = null

    /**
     * Every assignment notifies the listener and redraws, even when the value is unchanged.
     */
    private var operationMode = OperationMode.IDLE
        set(value) {
            field = value
            listenerOnOperationModeChanged.onOperationModeChanged(field)
            invalidate()
        }

    lateinit var listenerOnOperationModeChanged: OnOperationModeChangedListener

    private val onScaleListener = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // Scaling only starts when onDown has already grabbed a sticker.
            return activeStickerItemIndex != null
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val stickerItemIndex = activeStickerItemIndex
            if (stickerItemIndex != null) {
                val item = stickersItems.getValue(stickerItemIndex)
                // Clamped to 0.1..5; e.g. 4.5 * 1.2 = 5.4 becomes 5, and 0.12 * 0.5 = 0.06 becomes
                // 0.1.
                val scale = max(0.1f, min(item.scale * detector.scaleFactor, 5f))
                // The map entry is replaced by a copy, so the instance held in stickerItemStart is
                // not reassigned and stays usable as the undo value.
                stickersItems[stickerItemIndex] = item.copy(scale = scale)
                invalidate()
                return true
            }

            return false
        }
    }

    private val gestureDetectorScale = ScaleGestureDetectorFixed(context, onScaleListener)

    private val onRotateListener =
        object  : RotationGestureDetector.OnRotationGestureListener {
            override fun onRotationBegin(rotationDetector: RotationGestureDetector): Boolean {
                return activeStickerItemIndex != null
            }

            override fun onRotate(rotationDetector: RotationGestureDetector): Boolean {
                val stickerItemIndex = activeStickerItemIndex
                if (stickerItemIndex != null) {
                    // Keeps the focus point current so delete-mode shrinking in drawStory follows
                    // the fingers during rotation.
                    currentTouchPoint = PointF(rotationDetector.focusX, rotationDetector.focusY)
                    val item = stickersItems.getValue(stickerItemIndex)
                    // The delta is added unconverted and later passed to Matrix.postRotate, which
                    // takes degrees.
                    val rotation = item.rotation + rotationDetector.rotationDelta
                    stickersItems[stickerItemIndex] = item.copy(rotation = rotation)
                    invalidate()
                    return true
                }

                return false
            }

            override fun onRotationEnd(rotationDetector: RotationGestureDetector) {
            }

        }

    private val gestureDetectorRotation = RotationGestureDetector(context, onRotateListener)

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // GestureDetector calls this for the first finger down; a sticker is only picked when none
        // is active yet.
        override fun onDown(e: MotionEvent): Boolean {
            val touchPoint = PointF(e.x, e.y)

            if (activeStickerItemIndex == null) {
                currentTouchPoint = touchPoint
                startTouchPoint = touchPoint
                // Reading deleteAreaBounds here also triggers the lazy load of the delete-area
                // drawable.
                isDeleteAreaActive = deleteAreaBounds.contains(touchPoint.x, touchPoint.y)

                activeStickerItemIndex = getTouchedStickerIndex(touchPoint, scale)
                val stickerItemIndex = activeStickerItemIndex
                if (stickerItemIndex != null) {
                    operationMode = OperationMode.EDIT
                    // Snapshot taken before any move so release can record the change from this
                    // state.
                    stickerItemStart = stickersItems.getValue(stickerItemIndex).copy()
                    return true
                }
            }

            return false
        }

        // Distances are previous minus current in view pixels; dividing by scale turns them into
        // virtual units, e.g. a 30 px move right gives distanceX -30 and, at scale 1.5, translateX
        // grows by 20.
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            val stickerItemIndex = activeStickerItemIndex
            if (stickerItemIndex != null) {
                currentTouchPoint = PointF(e2.x, e2.y)
                currentTouchPoint?.let {
                    // Tracks whether the finger is over the delete area; it only has an effect on
                    // release in delete mode.
                    isDeleteAreaActive = deleteAreaBounds.contains(it.x, it.y)
                }

                val item = stickersItems.getValue(stickerItemIndex)
                val translateX = item.translateX - distanceX / scale
                val translateY = item.translateY - distanceY / scale
                stickersItems[stickerItemIndex] = item.copy(
                    translateX = translateX,
                    translateY = translateY
                )
                invalidate()
                return true
            }

            return false
        }
    })


    /**
     * Long press and single tap come from this second detector, which has long press enabled while
     * the main detector has it disabled.
     */
    private val gestureDetectorLongTap = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onLongPress(e: MotionEvent) {
            val stickerItemIndex = activeStickerItemIndex

            if (stickerItemIndex != null) {
                // Entering delete mode re-snapshots the sticker, so a cancelled delete restores
                // the state at the long press, not at onDown.
                operationMode = OperationMode.DELETE

                stickerItemStart = stickersItems.getValue(stickerItemIndex).copy()
                stickerItemStart?.let {
                    deleteScaleStart = it.scale
                    deleteScaleCurrent = deleteScaleStart
                    // Scale at which the sticker's drawn height matches the delete-area height;
                    // e.g. a 120 px area and a 600 px sticker give 0.2.
                    deleteScaleStop = drawableDeleteAreaInactive.intrinsicHeight.toFloat() / it.drawable.intrinsicHeight
                }

                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            }
        }

        // Hit-tests on its own, independent of activeStickerItemIndex, and reports the sticker,
        // its key and the view-pixel tap point.
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val touchPoint = PointF(e.x, e.y)
            val stickerItemIndex = getTouchedStickerIndex(touchPoint, scale)
            if (stickerItemIndex != null) {
                listenerOnStickerTapListener.onStickerTapListener(
                    stickersItems.getValue(stickerItemIndex),
                    stickerItemIndex,
                    touchPoint
                )
                performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                return true
            }

            return false
        }
    })

    /**
     * Inverts the drawStory mapping with virtual = (view - viewCenter) / scale + virtualCenter;
     * e.g. view width 1080, scale 1.042, virtual width 886 maps x 540 to 443, and results are
     * clamped so touches outside still test an edge pixel.
     */
    private fun getTouchedStickerIndex(touchPoint: PointF, scale: Float): UUID? {
        var touchPointX = ((touchPoint.x - width * 0.5f) / scale + virtualCanvasWidth * 0.5f).toInt()
        if (touchPointX >= virtualCanvasWidth) touchPointX = virtualCanvasWidth - 1
        if (touchPointX < 0) touchPointX = 0

        var touchPointY = ((touchPoint.y - height * 0.5f) / scale + virtualCanvasHeight * 0.5f).toInt()
        if (touchPointY >= virtualCanvasHeight) touchPointY = virtualCanvasHeight - 1
        if (touchPointY < 0) touchPointY = 0

        // A full virtual-size bitmap is allocated per call; the finally recycles it even when the
        // loop returns early, since the inline forEach's return passes through it.
        val bitmap = Bitmap.createBitmap(virtualCanvasWidth, virtualCanvasHeight, Bitmap.Config.ARGB_8888)
        try {
            val canvas = Canvas(bitmap)

            // draw stickers one by one from the topmost and check the pixel under the touch
            stickersItems.keys.reversed().forEach { index ->
                canvas.drawColor(Color.TRANSPARENT)
                // A single-entry map under a fresh random key never matches
                // activeStickerItemIndex, so the sticker is tested at its own scale, not the
                // delete-mode shrink.
                drawStory(
                    canvas,
                    null,
                    linkedMapOf(UUID.randomUUID() to stickersItems.getValue(index))
                )

                // Transparent pixels of a sticker do not count as a hit, so a touch can fall
                // through to a sticker below.
                if (bitmap.getPixel(touchPointX, touchPointY) != Color.TRANSPARENT) {
                    return index
                }
            }
        } finally {
            bitmap.recycle()
        }

        return null
    }

    /**
     * Public and replaceable through setUndoRedoQueue, which keeps the caller's stacks as the live
     * ones.
     */
    var stackUndo = Stack<ConstructorAction>()
    var stackRedo = Stack<ConstructorAction>()

    /**
     * Remembers the key an undone AddSticker removed; keyed by reference, so two actions that
     * compare equal still map separately.
     */
    private val undoneAddKeys = IdentityHashMap<ConstructorAction, UUID>()

    lateinit var listenerOnUndoRedoRemainingStepsChanged: OnUndoRedoRemainingStepsChangedListener

    private val drawableDeleteAreaInactive by lazy { loadDrawable(R.drawable.view_story_constructor_delete_area_inactive) }
    private val drawableDeleteAreaActive by lazy { loadDrawable(R.drawable.view_story_constructor_delete_area_active) }

    private var isDeleteAreaActive = false
    private var deleteScaleStart = 1f
    private var deleteScaleCurrent = 1f
    private var deleteScaleStop = 0f

    /**
     * Distance from the view bottom to the vertical center of the delete area.
     */
    private val deleteAreaBottomMargin by lazy { resources.getDimensionPixelSize(R.dimen.view_story_constructor_deleta_area_bottom_margin) }

    /**
     * Bounds of the inactive drawable centered horizontally with its center at height minus
     * margin; e.g. width 1080, height 2000, margin 200 and a 120x120 drawable give (480, 1740,
     * 600, 1860).
     */
    private val deleteAreaBounds
        get() = RectF(
            (width / 2f) - (drawableDeleteAreaInactive.intrinsicWidth / 2f).let { x ->
                x
            },
            (height - deleteAreaBottomMargin) - (drawableDeleteAreaInactive.intrinsicHeight / 2f).let { y ->
                y
            },
            (width / 2f) - (drawableDeleteAreaInactive.intrinsicWidth / 2f) + drawableDeleteAreaInactive.intrinsicWidth,
            (height - deleteAreaBottomMargin) - (drawableDeleteAreaInactive.intrinsicHeight / 2f) + drawableDeleteAreaInactive.intrinsicHeight
        )

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        val size = Point()
        // Display size comes from the WindowManager instance in DI, so the virtual canvas takes
        // the screen's aspect ratio.
        di.direct.instance<WindowManager>().defaultDisplay.getSize(size)
        val ratio = size.x / size.y.toFloat()

        virtualCanvasWidth = (ratio * virtualCanvasHeight).toInt()

        // GestureDetector stops delivering onScroll after it fires onLongPress, so keeping long
        // press off here lets the drag continue after delete mode starts.
        gestureDetector.setIsLongpressEnabled(false)
        gestureDetectorLongTap.setIsLongpressEnabled(true)
    }

    /**
     * Always returns true, so the view keeps receiving the whole gesture even when onDown found no
     * sticker.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetectorScale.onTouchEvent(event)
        gestureDetectorRotation.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        gestureDetectorLongTap.onTouchEvent(event)

        when (event.actionMasked) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                currentTouchPoint = null
                startTouchPoint = null

                activeStickerItemIndex?.let {
                    // Removal happens only when released over the delete area in delete mode; the
                    // undo entry carries the long-press snapshot, so undo restores that state
                    // under the same key.
                    if (isDeleteAreaActive && operationMode == OperationMode.DELETE) {
                        stickersItems.remove(it)
                        val stickerItemStart = stickerItemStart
                        if (stickerItemStart != null) {
                            addActionToUndoStack(ConstructorAction.RemoveSticker(it, stickerItemStart))
                        }

                        this.stickerItemStart = null
                        // Clearing the key here makes the mode-specific block below skip the
                        // removed sticker.
                        activeStickerItemIndex = null

                        performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                    }
                }

                isDeleteAreaActive = false

                activeStickerItemIndex?.let {
                    when (operationMode) {
                        OperationMode.EDIT -> {
                            // Records a change for each gesture that grabbed a sticker, with the
                            // onDown snapshot as the old value and the current state as the new
                            // one.
                            val stickerItemNew = stickersItems.getValue(it).copy()
                            stickerItemStart?.let { stickerItemOld -> addActionToUndoStack(ConstructorAction.StickerChanged(it, stickerItemOld, stickerItemNew)) }
                        }
                        // Delete mode released outside the area puts back the long-press snapshot,
                        // discarding moves made after it, and records nothing.
                        OperationMode.DELETE -> {
                            @Suppress("ControlFlowWithEmptyBody")
                            stickerItemStart?.let { item -> stickersItems[it] = item }
                        }
                        else -> {}
                    }
                }

                // Reset in this order so the mode listener and redraw see the gesture as ended.
                operationMode = OperationMode.IDLE
                stickerItemStart = null
                activeStickerItemIndex = null

                // Reported on every release or cancel, even when the count did not change.
                listenerOnStickerItemsCountChanged.onStickerItemsCountChanged(stickersItems.size)
            }
        }

        return true
    }

    /**
     * The delete area is drawn after the story in view pixels, so it is not scaled with the
     * virtual canvas.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        canvas.drawColor(Color.BLACK)
        drawStory(canvas, storyBackgroundDrawable, stickersItems)

        // draw delete area
        if (operationMode == OperationMode.DELETE) {
            val deleteDrawable = if (isDeleteAreaActive) {
                drawableDeleteAreaActive
            } else {
                drawableDeleteAreaInactive
            }

            val left = (width / 2f) - (deleteDrawable.intrinsicWidth / 2f)
            val top = (height - deleteAreaBottomMargin) - (deleteDrawable.intrinsicHeight / 2f)

            canvas.withTranslation(left, top) {
                deleteDrawable.draw(this)
            }
        }
    }

    /**
     * Shared by screen drawing, hit testing and export; scaling about the canvas center and then
     * translating puts the virtual center on the canvas center, giving view = (virtual -
     * virtualCenter) * s + canvasCenter.
     */
    private fun drawStory(canvas: Canvas, storyBackgroundDrawable: Drawable?, stickersItems: LinkedHashMap<UUID, StickerItem>) {
        val centerX = canvas.width * 0.5f
        val centerY = canvas.height * 0.5f

        val scaleFactor = calculateScale(
            virtualCanvasWidth.toFloat(),
            virtualCanvasHeight.toFloat(),
            canvas.width.toFloat(),
            canvas.height.toFloat()
        )

        canvas.withScale(scaleFactor, scaleFactor, centerX, centerY) {
            val centerXVirtual = virtualCanvasWidth * 0.5f
            val centerYVirtual = virtualCanvasHeight * 0.5f

            withTranslation(centerX - centerXVirtual, centerY - centerYVirtual) {
                // draw background
                storyBackgroundDrawable?.let {
                    // The background is centered on the virtual canvas by its bounds, so a taller
                    // background overflows equally at top and bottom.
                    val centerXBackground = it.bounds.width() * 0.5f
                    val centerYBackground = it.bounds.height() * 0.5f

                    canvas.withTranslation(
                        x = centerXVirtual - centerXBackground,
                        y = centerYVirtual - centerYBackground
                    ) {
                        it.draw(canvas)
                    }
                }

                stickersItems.forEach { (index, item) ->
                    val drawable = item.drawable

                    // Post-concatenation applies rotation, then scale, both about the drawable
                    // center, then translation, so translateX and translateY are the virtual
                    // position of the drawable's top-left before rotation and scaling.
                    val matrix = Matrix().apply {
                        postRotate(item.rotation, drawable.bounds.exactCenterX(), drawable.bounds.exactCenterY())

                        val startTouchPoint = startTouchPoint
                        val currentTouchPoint = currentTouchPoint

                        if (
                            operationMode == OperationMode.DELETE
                            && index == activeStickerItemIndex
                            && startTouchPoint != null
                            && currentTouchPoint != null
                        ) {
                            val deleteAreaBounds = deleteAreaBounds
                            // Progress is vertical travel over the distance to the area center;
                            // e.g. start y 1000, center 1800, current 1400 gives 0.5, and scales
                            // 1.0 to 0.2 give 0.6, clamped between start and stop.
                            val delta = currentTouchPoint.y - startTouchPoint.y
                            val range = deleteAreaBounds.centerY() - startTouchPoint.y
                            val stepScale = delta / range

                            var deleteScaleCurrent = deleteScaleStart - (deleteScaleStart - deleteScaleStop) * stepScale
                            if (deleteScaleCurrent > deleteScaleStart) {
                                deleteScaleCurrent = deleteScaleStart
                            } else if (deleteScaleCurrent < deleteScaleStop) {
                                deleteScaleCurrent = deleteScaleStop
                            }

                            postScale(
                                deleteScaleCurrent,
                                deleteScaleCurrent,
                                drawable.bounds.exactCenterX(),
                                drawable.bounds.exactCenterY()
                            )
                        } else {
                            postScale(
                                item.scale,
                                item.scale,
                                drawable.bounds.exactCenterX(),
                                drawable.bounds.exactCenterY()
                            )
                        }

                        postTranslate(item.translateX, item.translateY)
                    }

                    canvas.withMatrix(matrix) {
                        drawable.draw(this)
                    }
                }
            }
        }
    }

    /**
     * Fits by the source's longer side: wider sources fit to width, others to height; e.g.
     * 886x1920 into 1080x2000 gives 2000 / 1920.
     */
    private fun calculateScale(
        fromWidth: Float,
        fromHeight: Float,
        toWidth: Float,
        toHeight: Float
    ): Float {
        if (fromWidth > fromHeight) {
            return toWidth / fromWidth
        }

        return toHeight / fromHeight
    }

    fun setStoryBackgroundDrawable(drawable: Drawable) {
        // Drawables reporting -1 for intrinsic size fall back to the virtual canvas size and so
        // fill it exactly.
        val drawableWidth = if (drawable.intrinsicWidth != -1) drawable.intrinsicWidth else virtualCanvasWidth
        val drawableHeight = if (drawable.intrinsicHeight != -1) drawable.intrinsicHeight else virtualCanvasHeight

        // Scales to the virtual width keeping aspect ratio; e.g. a 1080x2400 image with virtual
        // width 886 gets bounds 886x1968. This change is not added to the undo history.
        val scale = virtualCanvasWidth.toFloat() / drawableWidth.toFloat()
        drawable.setBounds(0, 0, (drawableWidth * scale).toInt(), (drawableHeight * scale).toInt())

        this.storyBackgroundDrawable = drawable

        invalidate()
    }

    fun addSticker(sticker: Sticker, stickerType: StoryStickerType, bitmap: Bitmap) {
        val drawable = BitmapDrawable(resources, bitmap)
        val centerX = virtualCanvasWidth / 2f
        val centerY = virtualCanvasHeight / 2f
        // Offsets that center the drawable at its intrinsic size on the virtual canvas.
        val translateX = centerX - (drawable.intrinsicWidth / 2f)
        val translateY = centerY - (drawable.intrinsicHeight / 2f)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

        val stickerItem = StickerItem(
            sticker = sticker,
            stickerType = stickerType,
            drawable = drawable,
            translateX = translateX,
            translateY = translateY
        )

        // A new key appends the sticker at the end of the map, so it is drawn on top.
        stickersItems[UUID.randomUUID()]= stickerItem

        listenerOnStickerItemsCountChanged.onStickerItemsCountChanged(stickersItems.size)

        // Recording the add also clears the redo history through addActionToUndoStack.
        addActionToUndoStack(ConstructorAction.AddSticker(stickerItem))

        invalidate()
    }

    /**
     * Renders at virtual resolution, where calculateScale gives 1; the caller receives the new
     * bitmap.
     */
    fun createStoryBitmap(): Bitmap {
        return Bitmap
            .createBitmap(virtualCanvasWidth, virtualCanvasHeight, Bitmap.Config.ARGB_8888)
            .applyCanvas {
                this.drawColor(Color.BLACK)
                this@StoryConstructorView.drawStory(this, storyBackgroundDrawable, stickersItems)
            }
    }

    fun undo() {
        // Stack.pop throws EmptyStackException on an empty stack, so callers should rely on the
        // remaining-steps counts before calling.
        val action = stackUndo.pop()

        stackRedo.push(action)

        when (action) {
            is ConstructorAction.AddSticker -> {
                // Undoing an add removes the key that holds the added sticker and keeps it for
                // redo.
                stickersItems.entries.lastOrNull { entry -> entry.value == action.item }?.key?.let {
                    // The removed key is kept so redo can put the sticker back under the same key.
                    stickersItems.remove(it)
                    undoneAddKeys[action] = it

                    if (it == activeStickerItemIndex) {
                        activeStickerItemIndex = null
                    }
                }
            }
            is ConstructorAction.RemoveSticker -> {
                // Reinserted under its original key; since the key is absent, LinkedHashMap
                // appends it and it is drawn on top.
                stickersItems[action.index] = action.item
            }
            is ConstructorAction.StickerChanged -> {
                // The key still exists, so the sticker keeps its drawing position.
                stickersItems[action.index] = action.itemOld
            }
        }

        listenerOnStickerItemsCountChanged.onStickerItemsCountChanged(stickersItems.size)
        listenerOnUndoRedoRemainingStepsChanged.onUndoRedoRemainingStepsChangedListener(
            stackUndo.size,
            stackRedo.size
        )

        invalidate()
    }

    fun redo() {
        // Same precondition as undo: the redo stack must not be empty.
        val action = stackRedo.pop()
        stackUndo.push(action)

        when (action) {
            is ConstructorAction.AddSticker -> {
                // Redo adds the item under the key it had before the undo, if known.
                stickersItems[undoneAddKeys.remove(action) ?: UUID.randomUUID()] = action.item
            }
            is ConstructorAction.RemoveSticker -> {
                stickersItems.keys.lastOrNull()?.let {
                    stickersItems.remove(it)

                    if (it == activeStickerItemIndex) {
                        activeStickerItemIndex = null
                    }
                }
            }
            is ConstructorAction.StickerChanged -> {
                stickersItems[action.index] = action.itemNew
            }
        }

        listenerOnStickerItemsCountChanged.onStickerItemsCountChanged(stickersItems.size)
        listenerOnUndoRedoRemainingStepsChanged.onUndoRedoRemainingStepsChangedListener(
            stackUndo.size,
            stackRedo.size
        )

        invalidate()
    }

    /**
     * Any new action invalidates the redo history and the keys remembered for redoing adds.
     */
    private fun addActionToUndoStack(action: ConstructorAction) {
        stackUndo.push(action)
        stackRedo.clear()
        undoneAddKeys.clear()
        listenerOnUndoRedoRemainingStepsChanged.onUndoRedoRemainingStepsChangedListener(
            stackUndo.size,
            stackRedo.size
        )
    }

    /**
     * Only replaces the stacks and reports their sizes; the sticker map is left as it is and the
     * remembered add keys are kept.
     */
    fun setUndoRedoQueue(
        queueUndo: Stack<ConstructorAction>,
        queueRedo: Stack<ConstructorAction>
    ) {
        this.stackUndo = queueUndo
        this.stackRedo = queueRedo
        listenerOnUndoRedoRemainingStepsChanged.onUndoRedoRemainingStepsChangedListener(
            stackUndo.size,
            stackRedo.size
        )
    }

    /**
     * Applies an item edited elsewhere and records it as a change using the old value the caller
     * supplies.
     */
    fun updateEmotion(index: UUID, itemOld: StickerItem, itemNew: StickerItem) {
        stickersItems[index] = itemNew

        invalidate()

        addActionToUndoStack(ConstructorAction.StickerChanged(index, itemOld, itemNew))
    }

    /**
     * Receives the sticker count after adds, undo, redo and each gesture end.
     */
    fun interface OnStickerItemsCountChangedListener {
        fun onStickerItemsCountChanged(count: Int)
    }

    /**
     * Receives the undo and redo stack sizes after each change to either stack.
     */
    fun interface OnUndoRedoRemainingStepsChangedListener {
        fun onUndoRedoRemainingStepsChangedListener(undoRemainingSteps: Int, redoRemainingSteps: Int)
    }

    /**
     * Receives every assignment to operationMode.
     */
    fun interface OnOperationModeChangedListener {
        fun onOperationModeChanged(operationMode: OperationMode)
    }

    /**
     * Receives the tapped sticker, its map key and the tap point in view pixels.
     */
    fun interface OnStickerTapListener {
        fun onStickerTapListener(
            item: StickerItem,
            stickerIndex: UUID,
            touchPosition: PointF
        )
    }

    /**
     * Called on every single tap that hits a sticker, so it must be set before taps arrive.
     */
    lateinit var listenerOnStickerTapListener: OnStickerTapListener

    private fun loadDrawable(@DrawableRes resId: Int): Drawable {
        // The !! throws if the resource cannot be loaded; bounds at intrinsic size let callers
        // place it with a translation alone.
        return ResourcesCompat.getDrawable(context.resources, resId, context.theme)!!.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
    }

    val stickerItemsCount: Int get() = stickersItems.size

    /**
     * IDLE between gestures, EDIT once onDown grabs a sticker, DELETE after a long press on it.
     */
    enum class OperationMode {
        IDLE, EDIT, DELETE
    }
}
