/*
 * Shows the sign-up or sign-in screen as the view side of an MVP pair with SignUpMvpPresenter.
 * User choices go to the presenter, which calls back through SignUpMvpView methods to show
 * progress, errors and stickers or to start login flows. Results leave this screen through the
 * parent fragment's onActivityResult with a result code, so the fragment must be nested in a
 * parent fragment. Activity results from the login flows are handed back to the presenter.
 */
package com.velralia.app.fragments.signup;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.ProvidePresenter;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.login.LoginManager;
import com.velralia.app.R;
import com.velralia.app.analytics.MirrorAnalytics;
import com.velralia.app.fragments.MirrorFragment;
import com.velralia.app.views.signup.SignUpAvatarsWithRacoonView;
import com.velralia.app.views.signup.SignUpMethodView;
import com.velralia.core.data.Sticker;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SignUpFragment extends MirrorFragment
                            implements SignUpMvpView {
    /**
     * Holds the launch state from newInstance, which reaches the presenter inside the arguments
     * Bundle.
     */
    public static final String ARGUMENT_LOGIN_SCREEN_STATE = "login_screen_state";

    /**
     * Both codes are sent to the parent fragment. MOVE_TO_HOME comes from moveToMainFragment, and
     * CANCEL_SIGNUP comes from back and from the create-emoji button.
     */
    public static final int RESULT_CODE_MOVE_TO_HOME = 1;
    public static final int RESULT_CODE_CANCEL_SIGNUP = 2;

    /**
     * Request code for the AccountKitActivity launch, whose result the presenter receives through
     * onActivityResult.
     */
    public static final int REQUEST_CODE_ACCOUNT_KIT = 1;

    @InjectPresenter
    SignUpMvpPresenter presenter;

    private SignUpAvatarsWithRacoonView viewAvatars;

    public static SignUpFragment newInstance(int loginScreenLaunchState) {
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_LOGIN_SCREEN_STATE, loginScreenLaunchState);
        SignUpFragment fragment = new SignUpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @ProvidePresenter
    public SignUpMvpPresenter providePresenter() {
        // Passes the arguments so the presenter can read the launch state that newInstance stored.
        return new SignUpMvpPresenter(getContext(), getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // getFragmentLayout asks the presenter, so the presenter must already be injected when
        // onCreateView runs.
        View rootView = inflater.inflate(getFragmentLayout(), container, false);

        viewAvatars = rootView.findViewById(R.id.fragment_signup_signup_avatars);

        rootView.findViewById(R.id.button_create_emoji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves sign-up the same way a back press does, with the cancel code and no data.
                getParentFragment().onActivityResult(getParentRequestCode(),
                        RESULT_CODE_CANCEL_SIGNUP, null);
            }
        });

        SignUpMethodView viewMethod = rootView.findViewById(R.id.fragment_signup_view_method);
        viewMethod.setListenerOnSignUpRequest(new Function1<SignUpMethodView.SignUpMethod, Unit>() {
            @Override
            public Unit invoke(SignUpMethodView.SignUpMethod signUpMethod) {
                // A value without a case does nothing. null stands for the Unit result, which this
                // listener does not use.
                switch (signUpMethod) {
                    case EMAIL:
                        presenter.signUpWithEmail();
                        break;
                    case FACEBOOK:
                        presenter.signUpWithFacebook();
                        break;
                    case PHONE:
                        presenter.signUpWithPhoneNumber();
                        break;
                }

                return null;
            }
        });

        return rootView;
    }

    private int getFragmentLayout() {
        // Either layout must contain the avatar view, the create-emoji button and the method view,
        // since onCreateView looks all three up by id.
        if (presenter.shouldDisplaySignIn()) {
            return R.layout.fragment_signup_signin;
        } else {
            return R.layout.fragment_signup_signup;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes the press, so no back stack is popped here and the parent decides what
        // cancelling means.
        getParentFragment().onActivityResult(getParentRequestCode(), RESULT_CODE_CANCEL_SIGNUP,
                null);

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Lets the presenter handle the AccountKitActivity result under REQUEST_CODE_ACCOUNT_KIT,
        // and also the LoginManager login that was started with this fragment.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from a login activity logs another opening.
        MirrorAnalytics.INSTANCE.logEventLoginScreenOpened();
    }

    @Override
    public void setRefreshing(boolean isRefresh) {
        showProgressDialogFragment(isRefresh);
    }

    @Override
    public void showError(Throwable throwable) {
        // Only the localized message is shown, and it is null for a throwable that has no message.
        showErrorDialog(throwable.getLocalizedMessage());
    }

    @Override
    public void showError(String errorMessage) {
        showErrorDialog(errorMessage);
    }

    @Override
    public void moveToMainFragment() {
        getParentFragment().onActivityResult(getParentRequestCode(), RESULT_CODE_MOVE_TO_HOME,
                null);
    }

    @Override
    public void startFacebookLoginWithReadPermissions(Collection<String> permissions) {
        // Passing this fragment makes the login result come back to this fragment's
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);
    }

    @Override
    public void startAccountKitActivity(AccountKitConfiguration.AccountKitConfigurationBuilder
            accountKitConfigurationBuilder) {
        Intent intent = new Intent(getActivity(), AccountKitActivity.class);
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                accountKitConfigurationBuilder.build());
        startActivityForResult(intent, REQUEST_CODE_ACCOUNT_KIT);
    }

    @Override
    public void setStickerNeutral(Sticker sticker) {
        // viewAvatars is set in onCreateView, so the sticker setters need the view to have been
        // created first.
        viewAvatars.setStickerNeutral(sticker);
    }

    @Override
    public void setStickerKissingHeart(Sticker sticker) {
        viewAvatars.setStickerKissingHeart(sticker);
    }

    @Override
    public void setStickerSob(Sticker sticker) {
        viewAvatars.setStickerSob(sticker);
    }
}
