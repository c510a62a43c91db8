/*
 * Declares the sign-up screen's view operations and how each is kept for views that attach later.
 * The interface-level annotation makes one-shot delivery the default, and the four annotated
 * methods override it to keep only their latest call.
 */
package com.velralia.app.fragments.signup;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.velralia.core.data.Sticker;

import java.util.Collection;

@StateStrategyType(OneExecutionStateStrategy.class)
public interface SignUpMvpView extends MvpView {

    /**
     * These strategies must match the ones passed by the commands in SignUpMvpView$$State, which
     * store and forward calls for this interface.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void setRefreshing(boolean refreshing);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void setStickerNeutral(Sticker sticker);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void setStickerSob(Sticker sticker);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void setStickerKissingHeart(Sticker sticker);

    void showError(Throwable t);

    void showError(String errorMessage);

    void moveToMainFragment();

    void startFacebookLoginWithReadPermissions(Collection<String> readPermissions);

    void startAccountKitActivity(AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder);
}
