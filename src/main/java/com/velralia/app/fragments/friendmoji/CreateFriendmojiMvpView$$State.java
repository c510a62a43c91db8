/*
 * Records each call on the friendmoji creation view as a command and relays it to every attached
 * view. All five commands use the one-execution strategy: beforeApply queues the command, each
 * view in mViews receives the call, and afterApply removes it. As a result, nothing is replayed to
 * a view that attaches afterwards. The nested command classes carry any argument and repeat the
 * call in apply.
 */
package com.velralia.app.fragments.friendmoji;

import android.net.Uri;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

public class CreateFriendmojiMvpView$$State extends MvpViewState<CreateFriendmojiMvpView> implements CreateFriendmojiMvpView {

    @Override
    public void dismiss() {
        CreateFriendmojiMvpView$$State.DismissCommand command = new CreateFriendmojiMvpView$$State.DismissCommand();
        mViewCommands.beforeApply(command);

        // With no view attached, the method returns before afterApply, so the command stays queued
        // and runs once on the next attach. For example, a dismiss issued while the screen is
        // detached is delivered when it comes back.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (CreateFriendmojiMvpView view : mViews) {
            view.dismiss();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showFriendmojiCreationWithCamera() {
        CreateFriendmojiMvpView$$State.ShowFriendmojiCreationWithCameraCommand command = new CreateFriendmojiMvpView$$State.ShowFriendmojiCreationWithCameraCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (CreateFriendmojiMvpView view : mViews) {
            view.showFriendmojiCreationWithCamera();
        }

        // Removing the command here keeps a reattaching view from receiving this call a second
        // time.
        mViewCommands.afterApply(command);
    }

    @Override
    public void showGalleryImagePicker() {
        CreateFriendmojiMvpView$$State.ShowGalleryImagePickerCommand command = new CreateFriendmojiMvpView$$State.ShowGalleryImagePickerCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (CreateFriendmojiMvpView view : mViews) {
            view.showGalleryImagePicker();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showError(String message) {
        // The message text travels inside the command, so a delayed delivery shows the same text
        // that was passed in.
        CreateFriendmojiMvpView$$State.ShowErrorCommand command = new CreateFriendmojiMvpView$$State.ShowErrorCommand(message);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (CreateFriendmojiMvpView view : mViews) {
            view.showError(message);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showFriendmojiCreationWithImageUri(Uri imageUri) {
        // The Uri is stored as given, null included, and reaches the views unchanged.
        CreateFriendmojiMvpView$$State.ShowFriendmojiCreationWithImageUriCommand command = new CreateFriendmojiMvpView$$State.ShowFriendmojiCreationWithImageUriCommand(imageUri);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (CreateFriendmojiMvpView view : mViews) {
            view.showFriendmojiCreationWithImageUri(imageUri);
        }

        mViewCommands.afterApply(command);
    }

    public class DismissCommand extends ViewCommand<CreateFriendmojiMvpView> {
        DismissCommand() {
            // Carries no arguments; the tag and the strategy class are all it holds.
            super("dismiss", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(CreateFriendmojiMvpView mvpView) {
            mvpView.dismiss();
        }
    }

    public class ShowFriendmojiCreationWithCameraCommand extends ViewCommand<CreateFriendmojiMvpView> {
        ShowFriendmojiCreationWithCameraCommand() {
            // The same one-execution rule as dismiss applies; only the tag differs.
            super("showFriendmojiCreationWithCamera", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(CreateFriendmojiMvpView mvpView) {
            mvpView.showFriendmojiCreationWithCamera();
        }
    }

    public class ShowGalleryImagePickerCommand extends ViewCommand<CreateFriendmojiMvpView> {
        ShowGalleryImagePickerCommand() {
            super("showGalleryImagePicker", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(CreateFriendmojiMvpView mvpView) {
            mvpView.showGalleryImagePicker();
        }
    }

    public class ShowErrorCommand extends ViewCommand<CreateFriendmojiMvpView> {
        public final String message;

        ShowErrorCommand(String message) {
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(CreateFriendmojiMvpView mvpView) {
            mvpView.showError(message);
        }
    }

    public class ShowFriendmojiCreationWithImageUriCommand extends ViewCommand<CreateFriendmojiMvpView> {
        public final Uri imageUri;

        ShowFriendmojiCreationWithImageUriCommand(Uri imageUri) {
            // Holds the Uri reference for a delivery that may wait until a view attaches.
            super("showFriendmojiCreationWithImageUri", OneExecutionStateStrategy.class);
            this.imageUri = imageUri;
        }

        @Override
        public void apply(CreateFriendmojiMvpView mvpView) {
            mvpView.showFriendmojiCreationWithImageUri(imageUri);
        }
    }
}
