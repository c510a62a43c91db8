// Stand-in for CameraX's Compose viewfinder (androidx.camera:camera-compose), which no registry
// serves. It draws the picture of the camera that made the surface request.
package androidx.camera.compose

import androidx.camera.core.SurfaceRequest
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale

@Composable
fun CameraXViewfinder(surfaceRequest: SurfaceRequest, modifier: Modifier = Modifier) {
    Image(
        bitmap = surfaceRequest.picture.asImageBitmap(),
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.Crop,
    )
}
