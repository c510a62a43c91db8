/*
 * Paints a room scene: a black fill, a background image stretched over the whole canvas, and a
 * character bitmap centred horizontally below a fixed top margin and scaled to five sixths of the
 * canvas height. Backgrounds come from a file or an asset and are decoded at a reduced sample size
 * derived from the display size. The same drawRoom routine renders both the on-screen view and a
 * fixed-size exported bitmap. Each setter stores its bitmap and invalidates the view so that the
 * next draw picks it up.
 */
package com.velralia.app.feature.characterconstructor.presentation.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.core.graphics.withMatrix
import androidx.core.graphics.withScale
import androidx.core.graphics.withTranslation

import com.velralia.app.feature.characterconstructor.R
import com.velralia.core.utils.BitmapUtils

import java.io.File

class CharacterRoomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    private var backgroundImageBitmap: Bitmap? = null
    private var characterImageBitmap: Bitmap? = null

    private val stickerTopMargin =
        context.resources.getDimensionPixelSize(R.dimen.character_room_sticker_top_margin)
            .toFloat()

    private val windowManager = ContextCompat.getSystemService(context, WindowManager::class.java)!!

    /**
     * Decodes in two passes. The first reads only the dimensions. The second decodes pixels at the
     * sample size that BitmapUtils computes from the image and display sizes. If the file cannot
     * be decoded, the background becomes null and is not drawn.
     */
    fun setBackgroundImageFile(file: File) {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(file.absolutePath, options)

        val originalImageSize = Point(options.outWidth, options.outHeight)
        val displaySize = getDisplaySize()

        backgroundImageBitmap = BitmapFactory.Options().run {
            inJustDecodeBounds = false
            inSampleSize = BitmapUtils.calculateInSampleSize(
                originalImageSize.x,
                originalImageSize.y,
                displaySize.x,
                displaySize.y
            )
            BitmapFactory.decodeFile(file.absolutePath, this)
        }

        invalidate()
    }

    fun setBackgroundImageAsset(fileName: String) {
        // The asset is opened twice because the bounds-only decode consumes the stream, so the
        // pixel decode needs a fresh stream.
        val originalImageSize = context.assets.open(fileName).use {
            BitmapFactory.Options().run {
                inJustDecodeBounds = true
                BitmapFactory.decodeStream(it, null, this)

                Point(outWidth, outHeight)
            }
        }

        backgroundImageBitmap = context.assets.open(fileName).use {
            val displaySize = getDisplaySize()

            BitmapFactory.Options().run {
                inJustDecodeBounds = false
                inSampleSize = BitmapUtils.calculateInSampleSize(
                    originalImageSize.x,
                    originalImageSize.y,
                    displaySize.x,
                    displaySize.y
                )
                BitmapFactory.decodeStream(it, null, this)
            }
        }

        invalidate()
    }

    /**
     * Uses the deprecated default display and returns its full width and height, which serve only
     * as the decode target size.
     */
    private fun getDisplaySize(): Point {
        @Suppress("DEPRECATION")
        val display = windowManager.defaultDisplay

        return Point(display.width, display.height)
    }

    fun setCharacterImageBitmap(bitmap: Bitmap?) {
        characterImageBitmap = bitmap
        invalidate()
    }

    /**
     * drawRoom runs after super.draw, so the room covers whatever the base View drew, including
     * any view background.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        drawRoom(canvas)
    }

    private fun drawRoom(canvas: Canvas) {
        canvas.drawColor(Color.BLACK)

        backgroundImageBitmap?.let { backgroundImageBitmap ->
            val backgroundImageRect = RectF(
                0f,
                0f,
                backgroundImageBitmap.width.toFloat(),
                backgroundImageBitmap.height.toFloat()
            )
            val canvasRect = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())

            val matrix = Matrix()
            // FILL scales each axis independently, so the image's aspect ratio is not kept. For
            // example, 540x960 onto 1080x1920 scales by 2 on both axes, but 500x1000 onto the same
            // canvas scales by 2.16 and 1.92.
            matrix.setRectToRect(backgroundImageRect, canvasRect, Matrix.ScaleToFit.FILL)

            canvas.withMatrix(matrix) {
                canvas.drawBitmap(backgroundImageBitmap, 0f, 0f, null)
            }
        }

        characterImageBitmap?.let { characterImageBitmap ->
            val left =
                (canvas.width.toFloat() / 2f) - (characterImageBitmap.width.toFloat() / 2f)

            val top = stickerTopMargin

            // Character takes up 5/6 of the canvas height
            val scale = (canvas.height.toFloat() * 5f / 6f) / characterImageBitmap.height

            canvas.withTranslation(left, top) {
                // The pivot at the top centre keeps the top edge at the margin. For example, on a
                // 1080x1920 canvas a 400x800 bitmap gets left=340 and scale=2, so it spans x 140
                // to 940 and is 1600 pixels tall.
                canvas.withScale(scale, scale, characterImageBitmap.width / 2f, 0f) {
                    canvas.drawBitmap(characterImageBitmap, 0f, 0f, null)
                }
            }
        }
    }

    /**
     * Renders the same scene into a fixed 1080x1920 ARGB_8888 bitmap, independent of the view's
     * on-screen size. Centring and scaling follow this canvas, but the top margin stays in device
     * pixels.
     */
    fun createBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(
            OUTPUT_IMAGE_WIDTH,
            OUTPUT_IMAGE_HEIGHT,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        drawRoom(canvas)
        return bitmap
    }

    private companion object {
        const val OUTPUT_IMAGE_WIDTH = 1080

        const val OUTPUT_IMAGE_HEIGHT = 1920
    }

}
