/*
 * Records each call on the emoji tuning view as a command object and relays it to every attached
 * view, so the Moxy library can replay queued commands to a view that attaches later, for example
 * after the screen is recreated. Each interface method builds its command, passes it to
 * mViewCommands through beforeApply, calls the same method on each view in mViews, and then calls
 * afterApply. The strategy class named in each command's constructor decides where beforeApply
 * places it in the queue. The nested command classes hold the arguments and repeat the call in
 * apply during replay.
 */
package com.velralia.app.fragments.emojimaker;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToBeginningSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.velralia.app.EmojiPart;

import java.io.File;
import java.util.Map;

public class EmojiTuningMvpView$$State extends MvpViewState<EmojiTuningMvpView> implements EmojiTuningMvpView {

    @Override
    public void setParts(Map<String, EmojiPart[]> parts) {
        EmojiTuningMvpView$$State.SetPartsCommand command = new EmojiTuningMvpView$$State.SetPartsCommand(parts);
        // Queuing happens before the view check, so the command is kept even when nothing is
        // attached and is replayed on the next attach.
        mViewCommands.beforeApply(command);

        // Returning here skips afterApply. For the one-execution commands below, that leaves them
        // queued, so they still run once when a view attaches instead of being lost.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (EmojiTuningMvpView view : mViews) {
            view.setParts(parts);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setTunedAvatarBitmap(Bitmap bm) {
        // Same sequence as setParts. The bitmap reference itself is queued, so a replayed view
        // receives the same Bitmap object.
        EmojiTuningMvpView$$State.SetTunedAvatarBitmapCommand command = new EmojiTuningMvpView$$State.SetTunedAvatarBitmapCommand(bm);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (EmojiTuningMvpView view : mViews) {
            view.setTunedAvatarBitmap(bm);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setSelectedParts(Map<String, EmojiPart> parts) {
        EmojiTuningMvpView$$State.SetSelectedPartsCommand command = new EmojiTuningMvpView$$State.SetSelectedPartsCommand(parts);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (EmojiTuningMvpView view : mViews) {
            view.setSelectedParts(parts);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setSelectedPart(String partGroup, EmojiPart part) {
        // Add-to-end-single replaces by command class, not by arguments. Calling this for group A
        // and then group B leaves only B's command queued, so a reattached view replays just the
        // last single selection.
        EmojiTuningMvpView$$State.SetSelectedPartCommand command = new EmojiTuningMvpView$$State.SetSelectedPartCommand(partGroup, part);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (EmojiTuningMvpView view : mViews) {
            view.setSelectedPart(partGroup, part);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showError(Throwable throwable) {
        EmojiTuningMvpView$$State.ShowErrorCommand command = new EmojiTuningMvpView$$State.ShowErrorCommand(throwable);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (EmojiTuningMvpView view : mViews) {
            view.showError(throwable);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Unlike the other setters, a loading change is not kept for later views once delivered:
        // afterApply below removes a one-execution command after the views in mViews have received
        // it.
        EmojiTuningMvpView$$State.SetLoadingCommand command = new EmojiTuningMvpView$$State.SetLoadingCommand(isLoading);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (EmojiTuningMvpView view : mViews) {
            view.setLoading(isLoading);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setEmojiPhotoFile(@Nullable File fileEmojiPhoto) {
        // The file reference is stored as given, null included, and is handed to each view now and
        // on replay.
        EmojiTuningMvpView$$State.SetEmojiPhotoFileCommand command = new EmojiTuningMvpView$$State.SetEmojiPhotoFileCommand(fileEmojiPhoto);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (EmojiTuningMvpView view : mViews) {
            view.setEmojiPhotoFile(fileEmojiPhoto);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setLoadingPart(@Nullable String partId, @Nullable EmojiPart emojiPart) {
        // Both arguments may be null. A null pair is queued like any other call and replaces the
        // earlier setLoadingPart command, so replay delivers the nulls.
        EmojiTuningMvpView$$State.SetLoadingPartCommand command = new EmojiTuningMvpView$$State.SetLoadingPartCommand(partId, emojiPart);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (EmojiTuningMvpView view : mViews) {
            view.setLoadingPart(partId, emojiPart);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setName(@Nullable String name) {
        EmojiTuningMvpView$$State.SetNameCommand command = new EmojiTuningMvpView$$State.SetNameCommand(name);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (EmojiTuningMvpView view : mViews) {
            view.setName(name);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setNameEditingAvailable(Boolean isNameEditingAvailable) {
        EmojiTuningMvpView$$State.SetNameEditingAvailableCommand command = new EmojiTuningMvpView$$State.SetNameEditingAvailableCommand(isNameEditingAvailable);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (EmojiTuningMvpView view : mViews) {
            view.setNameEditingAvailable(isNameEditingAvailable);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Keeps the map reference it was given, not a copy, so changes made to that map after the call
     * appear when the command is replayed.
     */
    public class SetPartsCommand extends ViewCommand<EmojiTuningMvpView> {
        public final Map<String, EmojiPart[]> parts;

        SetPartsCommand(Map<String, EmojiPart[]> parts) {
            // The string is the command's tag, and the class chooses its queue position: at the
            // head, after removing any earlier SetPartsCommand. Example: queue [SetSelectedParts,
            // SetName] becomes [SetParts, SetSelectedParts, SetName], so a reattaching view gets
            // the available parts before the selections.
            super("setParts", AddToBeginningSingleStrategy.class);
            this.parts = parts;
        }

        @Override
        public void apply(EmojiTuningMvpView mvpView) {
            mvpView.setParts(parts);
        }
    }

    public class SetTunedAvatarBitmapCommand extends ViewCommand<EmojiTuningMvpView> {
        public final Bitmap bm;

        SetTunedAvatarBitmapCommand(Bitmap bm) {
            // Also placed at the head, so it lands in front of a queued SetPartsCommand:
            // [SetParts, SetSelectedParts] becomes [SetTunedAvatarBitmap, SetParts,
            // SetSelectedParts].
            super("setTunedAvatarBitmap", AddToBeginningSingleStrategy.class);
            this.bm = bm;
        }

        @Override
        public void apply(EmojiTuningMvpView mvpView) {
            mvpView.setTunedAvatarBitmap(bm);
        }
    }

    public class SetSelectedPartsCommand extends ViewCommand<EmojiTuningMvpView> {
        public final Map<String, EmojiPart> parts;

        SetSelectedPartsCommand(Map<String, EmojiPart> parts) {
            // Goes to the tail after removing any earlier SetSelectedPartsCommand. Being a
            // different class from SetSelectedPartCommand, both can be queued at once, and they
            // replay in the order they were last called.
            super("setSelectedParts", AddToEndSingleStrategy.class);
            this.parts = parts;
        }

        @Override
        public void apply(EmojiTuningMvpView mvpView) {
            mvpView.setSelectedParts(parts);
        }
    }

    public class SetSelectedPartCommand extends ViewCommand<EmojiTuningMvpView> {
        /**
         * Holds the value passed to setSelectedPart as partGroup.
         */
        public final String partId;
        public final EmojiPart part;

        SetSelectedPartCommand(String partId, EmojiPart part) {
            super("setSelectedPart", AddToEndSingleStrategy.class);
            this.partId = partId;
            this.part = part;
        }

        @Override
        public void apply(EmojiTuningMvpView mvpView) {
            mvpView.setSelectedPart(partId, part);
        }
    }

    public class ShowErrorCommand extends ViewCommand<EmojiTuningMvpView> {
        public final Throwable throwable;

        ShowErrorCommand(Throwable throwable) {
            // One-execution: each error reaches the views once. An error raised while no view is
            // attached waits in the queue and is shown on the next attach.
            super("showError", OneExecutionStateStrategy.class);
            this.throwable = throwable;
        }

        @Override
        public void apply(EmojiTuningMvpView mvpView) {
            mvpView.showError(throwable);
        }
    }

    public class SetLoadingCommand extends ViewCommand<EmojiTuningMvpView> {
        public final boolean isLoading;

        SetLoadingCommand(boolean isLoading) {
            super("setLoading", OneExecutionStateStrategy.class);
            this.isLoading = isLoading;
        }

        @Override
        public void apply(EmojiTuningMvpView mvpView) {
            mvpView.setLoading(isLoading);
        }
    }

    public class SetEmojiPhotoFileCommand extends ViewCommand<EmojiTuningMvpView> {
        public final File fileEmojiPhoto;

        SetEmojiPhotoFileCommand(@Nullable File fileEmojiPhoto) {
            super("setEmojiPhotoFile", AddToEndSingleStrategy.class);
            this.fileEmojiPhoto = fileEmojiPhoto;
        }

        @Override
        public void apply(EmojiTuningMvpView mvpView) {
            mvpView.setEmojiPhotoFile(fileEmojiPhoto);
        }
    }

    public class SetLoadingPartCommand extends ViewCommand<EmojiTuningMvpView> {
        public final String partId;
        public final EmojiPart emojiPart;

        SetLoadingPartCommand(@Nullable String partId, @Nullable EmojiPart emojiPart) {
            super("setLoadingPart", AddToEndSingleStrategy.class);
            this.partId = partId;
            this.emojiPart = emojiPart;
        }

        @Override
        public void apply(EmojiTuningMvpView mvpView) {
            mvpView.setLoadingPart(partId, emojiPart);
        }
    }

    public class SetNameCommand extends ViewCommand<EmojiTuningMvpView> {
        public final String name;

        SetNameCommand(@Nullable String name) {
            // Only the latest name stays queued. A null name is queued and replayed like any
            // other.
            super("setName", AddToEndSingleStrategy.class);
            this.name = name;
        }

        @Override
        public void apply(EmojiTuningMvpView mvpView) {
            mvpView.setName(name);
        }
    }

    public class SetNameEditingAvailableCommand extends ViewCommand<EmojiTuningMvpView> {
        /**
         * Boxed, so null can be stored and is delivered to the view unchanged.
         */
        public final Boolean isAvailable;

        SetNameEditingAvailableCommand(Boolean isAvailable) {
            super("setNameEditingAvailable", AddToEndSingleStrategy.class);
            this.isAvailable = isAvailable;
        }

        @Override
        public void apply(EmojiTuningMvpView mvpView) {
            mvpView.setNameEditingAvailable(isAvailable);
        }
    }
}
