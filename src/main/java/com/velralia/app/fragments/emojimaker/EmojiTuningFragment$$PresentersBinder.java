/*
 * Lets the Moxy MVP library create and inject the single presenter of EmojiTuningFragment.
 * getPresenterFields returns one field descriptor. Its providePresenter asks the fragment for a
 * new instance, and its bind assigns that instance to the fragment's package-visible presenter
 * field.
 */
package com.velralia.app.fragments.emojimaker;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory of presenters and delegates them to EmojiTuningFragment
 */
public class EmojiTuningFragment$$PresentersBinder extends PresenterBinder<EmojiTuningFragment> {

    public class presenterBinder extends PresenterField<EmojiTuningFragment> {

        public presenterBinder() {
            // The arguments are the field name, a LOCAL presenter type, no explicit tag and the
            // presenter class.
            super(
                    "presenter",
                    PresenterType.LOCAL,
                    null,
                    EmojiTuningMvpPresenter.class);
        }

        @Override
        public void bind(EmojiTuningFragment target, MvpPresenter presenter) {
            // The cast holds because the fragment's providePresenter returns this class.
            target.presenter = (EmojiTuningMvpPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(EmojiTuningFragment delegated) {
            return delegated.providePresenter();
        }
    }

    public EmojiTuningFragment$$PresentersBinder() {
        super();
    }

    @Override
    public List<PresenterField<EmojiTuningFragment>> getPresenterFields() {
        List<PresenterField<EmojiTuningFragment>> presenters = new ArrayList<>();
        presenters.add(new presenterBinder());
        return presenters;
    }
}
