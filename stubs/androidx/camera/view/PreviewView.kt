// Stand-in for CameraX's PreviewView (androidx.camera:camera-view), which no registry serves. It
// shows the picture of the camera whose preview it is the surface provider of.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    val surfaceProvider = Preview.SurfaceProvider { request ->
        android.os.Handler(android.os.Looper.getMainLooper()).post { imageView.setImageBitmap(request.picture) }
    }
}
