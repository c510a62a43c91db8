/*
 * Supplies Moxy with a new EmojiTuningMvpView$$State on each request. That object is what the
 * presenter's getViewState returns, and the presenter's commands reach EmojiTuningFragment through
 * it.
 */
package com.velralia.app.fragments.emojimaker;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Provider of {@link com.arellomobile.mvp.viewstate.MvpViewState} for {@link EmojiTuningMvpPresenter}
 */
public class EmojiTuningMvpPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new EmojiTuningMvpView$$State();
    }
}
