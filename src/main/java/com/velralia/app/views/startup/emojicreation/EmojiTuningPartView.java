/*
 * One tile in the part picker: an inflated layout with an image, a selection marker and a progress
 * indicator. setSelected and setLoading toggle the marker and the indicator, and setImageBitmapUrl
 * loads the image through Glide.
 */
package com.velralia.app.views.startup.emojicreation;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.GlideApp;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velralia.app.R;

public class EmojiTuningPartView extends FrameLayout {

    private ImageView viewBackground;
    private ImageView viewImage;
    private View viewProgressBar;
    private View viewSelected;

    public EmojiTuningPartView(@NonNull Context context) {
        super(context);

        init(context);
    }

    public EmojiTuningPartView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public EmojiTuningPartView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EmojiTuningPartView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context);
    }

    /**
     * Called by every constructor; the later setters use these child views without null checks, so
     * the layout must contain them.
     */
    private void init(Context context) {
        View root = inflate(context, R.layout.view_emoji_tuning_part, this);

        viewBackground = root.findViewById(R.id.view_bitmap_with_border_selected_background);
        viewImage = root.findViewById(R.id.view_emoji_tuning_part_image);
        viewProgressBar = root.findViewById(R.id.view_bitmap_with_border_progress);
        viewSelected = root.findViewById(R.id.view_emoji_tuning_part_selected);
    }

    /**
     * Keeps the framework's selected state and also shows or hides the marker; GONE means the
     * marker takes no space when hidden.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        if (selected) {
            viewSelected.setVisibility(VISIBLE);
        } else {
            viewSelected.setVisibility(GONE);
        }
    }

    /**
     * DiskCacheStrategy.DATA stores the downloaded source data on disk, so binding the same URL
     * again after recycling can be served from the cache.
     */
    public void setImageBitmapUrl(String bitmapUrl) {
        GlideApp.with(getContext())
                .load(bitmapUrl)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(viewImage);
    }

    public void setLoading(boolean isLoading) {
        viewProgressBar.setVisibility(isLoading ? VISIBLE : GONE);
    }

    /**
     * Applies the same padding on all four sides, shrinking the image inside its view.
     */
    public void setImagePadding(int padding) {
        viewImage.setPadding(padding, padding, padding, padding);
    }
}
