package com.velralia.app.fragments.emojimaker;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.AddToBeginningSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;
import com.velralia.app.EmojiPart;

import java.io.File;
import java.util.Map;

/**
 * Methods without their own annotation use AddToEndSingleStrategy: only the latest call of each is
 * kept and replayed to a view when it attaches.
 */
@StateStrategyType(value = AddToEndSingleStrategy.class)
interface EmojiTuningMvpView extends MvpView {

    /**
     * Sets available values for emoji parts, keyed by part group.
     *
     * @param parts emoji parts
     */
    @StateStrategyType(value = AddToBeginningSingleStrategy.class)
    void setParts(Map<String, EmojiPart[]> parts);

    /**
     * Sets bitmap of the tuned avatar.
     *
     * @param bm avatar
     */
    @StateStrategyType(value = AddToBeginningSingleStrategy.class)
    void setTunedAvatarBitmap(Bitmap bm);

    /**
     * Sets current selected parts.
     *
     * @param parts selected parts.
     */
    void setSelectedParts(Map<String, EmojiPart> parts);

    /**
     * Sets current selected part.
     *
     * @param partGroup name of group where part belongs to.
     * @param part      part.
     */
    void setSelectedPart(String partGroup, EmojiPart part);

    /**
     * Shows error.
     *
     * @param throwable error.
     */
    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void showError(Throwable throwable);

    /**
     * Sets loading indicator.
     *
     * @param isLoading shows loading indicator if true.
     */
    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void setLoading(boolean isLoading);

    /**
     * Like the setters below, this uses the interface-wide strategy, so a newly attached view gets
     * only the last value passed; null is kept and replayed too.
     */
    void setEmojiPhotoFile(@Nullable File fileEmojiPhoto);

    /**
     * Both arguments may be null; a later call replaces an earlier one whatever its partId.
     */
    void setLoadingPart(@Nullable String partId, @Nullable EmojiPart emojiPart);

    void setName(@Nullable String name);

    void setNameEditingAvailable(Boolean isNameEditingAvailable);
}
