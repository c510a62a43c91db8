/*
 * Annotation type declaring two int constants, 0 and 1, for photo upload states.
 */
package com.velralia.app;

public @interface UploadPhotoState {
    int REPLACE_MYSELF = 0;
    int ADD_NEW_FACE = 1;
}
