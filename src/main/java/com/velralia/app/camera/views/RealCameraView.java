package com.velralia.app.camera.views;

import android.view.View;

/**
 * A camera preview that [CameraView] hosts: its own view, and taking a photo from it.
 */
public interface RealCameraView {
    View getView();

    void takePhoto(CameraView.TakePhotoListener listener);
}
