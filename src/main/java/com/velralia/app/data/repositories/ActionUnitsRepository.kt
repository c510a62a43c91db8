package com.velralia.app.data.repositories

import android.graphics.Bitmap
import android.graphics.Color
import com.velralia.core.ApplicationContext
import com.velralia.core.exception.FaceGeneratorFaceNotDetectedException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.tensorflow.lite.Interpreter

/**
 * Reads the facial action units (the expression) of the face in a photo, for stickers that repeat
 * it. The detector model finds the face box, the action-units model reads the cropped face.
 *
 * @param context [ApplicationContext].
 * @param interpreterFaceDetector the "face-detector" model.
 * @param interpreterActionUnits the "action-units-detector" model.
 */
class ActionUnitsRepository(
    private val context: ApplicationContext,
    private val interpreterFaceDetector: Interpreter,
    private val interpreterActionUnits: Interpreter
) {

    /**
     * Returns the action-unit intensities of the face in [bitmap], comma-separated with two
     * decimals, as the sticker URL takes them.
     *
     * @throws FaceGeneratorFaceNotDetectedException when the detector finds no face box.
     */
    suspend fun getEncodedActionUnits(bitmap: Bitmap): String = withContext(Dispatchers.Default) {
        // The detector answers with the face box as fractions of the photo: left, top, right, bottom.
        val box = Array(1) { FloatArray(4) }
        interpreterFaceDetector.run(toInput(bitmap, DETECTOR_INPUT_WIDTH, DETECTOR_INPUT_HEIGHT), box)

        val left = (minOf(box[0][0], box[0][2]).coerceIn(0f, 1f) * bitmap.width).toInt()
        val right = (maxOf(box[0][0], box[0][2]).coerceIn(0f, 1f) * bitmap.width).toInt()
        val top = (minOf(box[0][1], box[0][3]).coerceIn(0f, 1f) * bitmap.height).toInt()
        val bottom = (maxOf(box[0][1], box[0][3]).coerceIn(0f, 1f) * bitmap.height).toInt()
        if (right - left < 1 || bottom - top < 1) {
            throw FaceGeneratorFaceNotDetectedException()
        }

        val face = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top)
        val actionUnits = Array(1) { FloatArray(ACTION_UNITS_COUNT) }
        interpreterActionUnits.run(toInput(face, ACTION_UNITS_INPUT_SIZE, ACTION_UNITS_INPUT_SIZE), actionUnits)

        actionUnits[0].joinToString(",") { String.format(Locale.US, "%.2f", it) }
    }

    /**
     * The photo scaled to the model's input, one [1][height][width][3] tensor of RGB in 0..1.
     */
    private fun toInput(bitmap: Bitmap, width: Int, height: Int): Array<Array<Array<FloatArray>>> {
        val scaled = Bitmap.createScaledBitmap(bitmap, width, height, true)

        return Array(1) {
            Array(height) { y ->
                Array(width) { x ->
                    val pixel = scaled.getPixel(x, y)
                    floatArrayOf(Color.red(pixel) / 255f, Color.green(pixel) / 255f, Color.blue(pixel) / 255f)
                }
            }
        }
    }

    private companion object {
        const val DETECTOR_INPUT_WIDTH = 228
        const val DETECTOR_INPUT_HEIGHT = 171
        const val ACTION_UNITS_INPUT_SIZE = 224
        const val ACTION_UNITS_COUNT = 17
    }
}
