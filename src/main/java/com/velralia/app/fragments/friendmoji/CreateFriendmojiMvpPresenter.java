/*
 * Turns user actions on the friendmoji creation screen into calls on the view state. Each method
 * makes exactly one call, which is delivered once to attached views or held until one attaches.
 */
package com.velralia.app.fragments.friendmoji;

import android.content.Intent;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;

@InjectViewState
public class CreateFriendmojiMvpPresenter extends MvpPresenter<CreateFriendmojiMvpView>  {

    public void dismiss() {
        getViewState().dismiss();
    }

    public void createFriendmojiFromPhoto() {
        getViewState().showFriendmojiCreationWithCamera();
    }

    public void createFriendmojiFromGallery() {
        getViewState().showGalleryImagePicker();
    }

    /**
     * data.getData() may be null and is passed on as is.
     */
    public void uploadPhotoFromGallery(Intent data) {
        getViewState().showFriendmojiCreationWithImageUri(data.getData());
    }

    public void takePhotoFromGalleryFailed(Intent data) {
        getViewState().showError("Failed to get image.");
    }
}
