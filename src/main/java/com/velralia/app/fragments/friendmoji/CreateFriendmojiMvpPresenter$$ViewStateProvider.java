/*
 * Supplies the Moxy library with a new CreateFriendmojiMvpView$$State each time it asks, giving
 * the presenter its command-recording view state.
 */
package com.velralia.app.fragments.friendmoji;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class CreateFriendmojiMvpPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new CreateFriendmojiMvpView$$State();
    }
}
