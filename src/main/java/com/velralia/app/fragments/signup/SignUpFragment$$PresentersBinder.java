/*
 * Tells the Moxy presenter machinery how SignUpFragment gets its presenter. It declares one LOCAL
 * entry named presenter, of type SignUpMvpPresenter. The library calls providePresenter to create
 * the instance and then bind to write it into the fragment's package-private field.
 */
package com.velralia.app.fragments.signup;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class SignUpFragment$$PresentersBinder extends PresenterBinder<SignUpFragment> {
    @Override
    public List<PresenterField<SignUpFragment>> getPresenterFields() {
        // Capacity 1 matches the single presenter field.
        List<PresenterField<SignUpFragment>> presenters = new ArrayList<>(1);
        presenters.add(new presenterBinder());
        return presenters;
    }

    public class presenterBinder extends PresenterField<SignUpFragment> {
        public presenterBinder() {
            super("presenter", PresenterType.LOCAL, null, SignUpMvpPresenter.class);
        }

        @Override
        public void bind(SignUpFragment target, MvpPresenter presenter) {
            // The cast holds because providePresenter below returns what
            // SignUpFragment.providePresenter creates, a SignUpMvpPresenter.
            target.presenter = (SignUpMvpPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SignUpFragment delegated) {
            return delegated.providePresenter();
        }
    }
}
