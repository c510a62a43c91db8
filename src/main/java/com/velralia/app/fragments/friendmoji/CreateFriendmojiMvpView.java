/*
 * Declares the friendmoji creation screen's view calls. The interface-level annotation gives every
 * method the one-execution strategy, so each call reaches a view once and is not replayed after it
 * has run.
 */
package com.velralia.app.fragments.friendmoji;

import android.net.Uri;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

@StateStrategyType(value = OneExecutionStateStrategy.class)
public interface CreateFriendmojiMvpView extends MvpView {

    void dismiss();

    void showFriendmojiCreationWithCamera();

    void showGalleryImagePicker();

    void showError(String message);

    void showFriendmojiCreationWithImageUri(Uri imageUri);

}
