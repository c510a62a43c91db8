/*
 * Keeps a replayable record of calls made to SignUpMvpView and forwards each call to every
 * attached view. Each interface method wraps its arguments in a command object and hands it to
 * mViewCommands.beforeApply, which stores it according to that command's strategy. If views are
 * attached, it then calls the same method on each view and reports completion through afterApply.
 * Commands using AddToEndSingleStrategy (the refreshing flag and the three stickers) keep only the
 * latest call of their kind, so a newly attached view gets the current state. The others use
 * OneExecutionStateStrategy and leave the queue once delivered.
 */
package com.velralia.app.fragments.signup;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.velralia.core.data.Sticker;

import java.util.Collection;

public class SignUpMvpView$$State extends MvpViewState<SignUpMvpView> implements SignUpMvpView {
    @Override
    public void setRefreshing(boolean refreshing) {
        SetRefreshingCommand setRefreshingCommand
                = new SetRefreshingCommand(refreshing);
        // beforeApply must run before the empty check; otherwise a call made while no view is
        // attached would be lost instead of waiting in the queue for the next view.
        mViewCommands.beforeApply(setRefreshingCommand);

        // With no attached view, afterApply is skipped, so a one-execution command stays queued
        // and is delivered when a view attaches instead of being dropped.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (SignUpMvpView view : mViews) {
            view.setRefreshing(refreshing);
        }

        // afterApply runs once, after every view has received the call. For
        // OneExecutionStateStrategy it removes the command, while an AddToEndSingleStrategy
        // command stays as saved state.
        mViewCommands.afterApply(setRefreshingCommand);
    }

    @Override
    public void showError(Throwable t) {
        ShowErrorCommand showErrorCommand
                = new ShowErrorCommand(t);
        mViewCommands.beforeApply(showErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (SignUpMvpView view : mViews) {
            view.showError(t);
        }

        mViewCommands.afterApply(showErrorCommand);
    }

    /**
     * Shares the tag "showError" with the Throwable overload but uses its own command class, so
     * replay through apply calls the String overload.
     */
    @Override
    public void showError(String errorMessage) {
        ShowError1Command showError1Command
                = new ShowError1Command(errorMessage);
        mViewCommands.beforeApply(showError1Command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (SignUpMvpView view : mViews) {
            view.showError(errorMessage);
        }

        mViewCommands.afterApply(showError1Command);
    }

    @Override
    public void moveToMainFragment() {
        MoveToMainFragmentCommand moveToMainFragmentCommand
                = new MoveToMainFragmentCommand();
        mViewCommands.beforeApply(moveToMainFragmentCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (SignUpMvpView view : mViews) {
            view.moveToMainFragment();
        }

        mViewCommands.afterApply(moveToMainFragmentCommand);
    }

    @Override
    public void startFacebookLoginWithReadPermissions(Collection<String> readPermissions) {
        // The command keeps the caller's collection reference, not a copy, so changes made to it
        // before a view attaches are seen by the replayed call.
        StartFacebookLoginWithReadPermissionsCommand startFacebookLoginWithReadPermissionsCommand
                = new StartFacebookLoginWithReadPermissionsCommand(readPermissions);
        mViewCommands.beforeApply(startFacebookLoginWithReadPermissionsCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (SignUpMvpView view : mViews) {
            view.startFacebookLoginWithReadPermissions(readPermissions);
        }

        mViewCommands.afterApply(startFacebookLoginWithReadPermissionsCommand);
    }

    @Override
    public void startAccountKitActivity(AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder) {
        // The builder itself is queued, so a view attached later receives the same builder
        // instance with whatever state it has by then.
        StartAccountKitActivityCommand startAccountKitActivityCommand
                = new StartAccountKitActivityCommand(configurationBuilder);
        mViewCommands.beforeApply(startAccountKitActivityCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (SignUpMvpView view : mViews) {
            view.startAccountKitActivity(configurationBuilder);
        }

        mViewCommands.afterApply(startAccountKitActivityCommand);
    }

    @Override
    public void setStickerNeutral(Sticker sticker) {
        // Each sticker slot has its own command class, so a new neutral sticker replaces only an
        // earlier queued neutral sticker and leaves the sob and kissing-heart ones in place.
        SetStickerNeutralCommand setStickerNeutralCommand
                = new SetStickerNeutralCommand(sticker);
        mViewCommands.beforeApply(setStickerNeutralCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (SignUpMvpView view : mViews) {
            view.setStickerNeutral(sticker);
        }

        mViewCommands.afterApply(setStickerNeutralCommand);
    }

    @Override
    public void setStickerSob(Sticker sticker) {
        SetStickerSobCommand setStickerSobCommand
                = new SetStickerSobCommand(sticker);
        mViewCommands.beforeApply(setStickerSobCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (SignUpMvpView view : mViews) {
            view.setStickerSob(sticker);
        }

        mViewCommands.afterApply(setStickerSobCommand);
    }

    @Override
    public void setStickerKissingHeart(Sticker sticker) {
        SetStickerKissingHeartCommand setStickerKissingHeartCommand
                = new SetStickerKissingHeartCommand(sticker);
        mViewCommands.beforeApply(setStickerKissingHeartCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (SignUpMvpView view : mViews) {
            view.setStickerKissingHeart(sticker);
        }

        mViewCommands.afterApply(setStickerKissingHeartCommand);
    }

    /**
     * Only the latest refreshing flag survives in the queue. For example, setRefreshing(true) then
     * setRefreshing(false) with no view attached leaves one command, and a view attaching later
     * sees only false.
     */
    public class SetRefreshingCommand extends ViewCommand<SignUpMvpView> {
        public final boolean refreshing;

        SetRefreshingCommand(boolean refreshing) {
            super("setRefreshing", AddToEndSingleStrategy.class);
            this.refreshing = refreshing;
        }

        @Override
        public void apply(SignUpMvpView mvpView) {
            mvpView.setRefreshing(refreshing);
        }
    }

    /**
     * The Throwable is held until delivered. Once afterApply removes the command, a view attaching
     * later is not shown the error again.
     */
    public class ShowErrorCommand extends ViewCommand<SignUpMvpView> {
        public final Throwable throwable;

        ShowErrorCommand(Throwable t) {
            super("showError", OneExecutionStateStrategy.class);
            this.throwable = t;
        }

        @Override
        public void apply(SignUpMvpView mvpView) {
            mvpView.showError(throwable);
        }
    }

    public class ShowError1Command extends ViewCommand<SignUpMvpView> {
        public final String errorMessage;

        ShowError1Command(String errorMessage) {
            super("showError", OneExecutionStateStrategy.class);
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(SignUpMvpView mvpView) {
            mvpView.showError(errorMessage);
        }
    }

    /**
     * Carries no arguments. Because one-execution commands are appended rather than replaced, two
     * calls made while no view is attached both stay queued and both run when a view attaches.
     */
    public class MoveToMainFragmentCommand extends ViewCommand<SignUpMvpView> {
        MoveToMainFragmentCommand() {
            super("moveToMainFragment", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignUpMvpView mvpView) {
            mvpView.moveToMainFragment();
        }
    }

    /**
     * Each nested command stores its arguments in final fields at construction, and apply replays
     * exactly those values on the view it is given.
     */
    public class StartFacebookLoginWithReadPermissionsCommand extends ViewCommand<SignUpMvpView> {
        public final Collection<String> readPermissions;

        StartFacebookLoginWithReadPermissionsCommand(Collection<String> readPermissions) {
            super("startFacebookLoginWithReadPermissions", OneExecutionStateStrategy.class);
            this.readPermissions = readPermissions;
        }

        @Override
        public void apply(SignUpMvpView mvpView) {
            mvpView.startFacebookLoginWithReadPermissions(readPermissions);
        }
    }

    public class StartAccountKitActivityCommand extends ViewCommand<SignUpMvpView> {
        public final AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder;

        StartAccountKitActivityCommand(AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder) {
            super("startAccountKitActivity", OneExecutionStateStrategy.class);
            this.configurationBuilder = configurationBuilder;
        }

        @Override
        public void apply(SignUpMvpView mvpView) {
            mvpView.startAccountKitActivity(configurationBuilder);
        }
    }

    public class SetStickerNeutralCommand extends ViewCommand<SignUpMvpView> {
        public final Sticker sticker;

        SetStickerNeutralCommand(Sticker sticker) {
            super("setStickerNeutral", AddToEndSingleStrategy.class);
            this.sticker = sticker;
        }

        @Override
        public void apply(SignUpMvpView mvpView) {
            mvpView.setStickerNeutral(sticker);
        }
    }

    public class SetStickerSobCommand extends ViewCommand<SignUpMvpView> {
        public final Sticker sticker;

        SetStickerSobCommand(Sticker sticker) {
            super("setStickerSob", AddToEndSingleStrategy.class);
            this.sticker = sticker;
        }

        @Override
        public void apply(SignUpMvpView mvpView) {
            mvpView.setStickerSob(sticker);
        }
    }

    public class SetStickerKissingHeartCommand extends ViewCommand<SignUpMvpView> {
        public final Sticker sticker;

        SetStickerKissingHeartCommand(Sticker sticker) {
            super("setStickerKissingHeart", AddToEndSingleStrategy.class);
            this.sticker = sticker;
        }

        @Override
        public void apply(SignUpMvpView mvpView) {
            mvpView.setStickerKissingHeart(sticker);
        }
    }
}
