/*
 * Shows a sticker loaded by Glide inside a clickable frame, with a spinning progress drawable as
 * the placeholder. init inflates the layout, applies the theme's selectable background and builds
 * the spinner. setSticker or setStickerWithScale then starts a load into the inner ImageView. Each
 * load creates a listener that starts the view's single spinner and stops it when the load
 * succeeds or fails.
 */
package com.velralia.app.views.main.emojis;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.GlideApp;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velralia.app.R;
import com.velralia.app.data.LocalizedEmoji;
import com.velralia.app.utils.IndeterminateCircularProgressDrawableUtils;

import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable;

public class EmojiAvatarView extends FrameLayout {

    private ImageView imageView;

    /**
     * This one spinner is reused as the placeholder by every load, so each new load restarts the
     * same drawable.
     */
    private IndeterminateCircularProgressDrawable placeholder;

    public EmojiAvatarView(Context context) {
        super(context);

        init(context);
    }

    public EmojiAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public EmojiAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        // Resolves the theme's selectableItemBackground for touch feedback; if the theme lacks it,
        // the id is 0 and no background is set.
        TypedArray styledAttrs = context.obtainStyledAttributes(new int[] { R.attr.selectableItemBackground });

        setBackgroundResource(styledAttrs.getResourceId(0, 0));

        // The TypedArray has to be recycled once the value is read.
        styledAttrs.recycle();

        placeholder = IndeterminateCircularProgressDrawableUtils.newInstanceWithColorRes(
                getContext(),
                R.color.emoji_loading_placeholder_spinner
        );

        // The layout must contain imageview_avatar, which is looked up right after inflation.
        inflate(context, R.layout.view_emoji_avatar, this);

        imageView = findViewById(R.id.imageview_avatar);
    }

    /**
     * Fits the sticker inside the view's bounds; with DiskCacheStrategy.ALL, Glide caches both the
     * source and the transformed result on disk.
     */
    public void setSticker(LocalizedEmoji sticker) {
        GlideApp.with(this)
                .load(sticker)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholder)
                .listener(new IndeterminateCircularProgressDrawableManagerRequestListener(placeholder))
                .fitCenter()
                .into(imageView);
    }

    public void setStickerWithScale(LocalizedEmoji sticker) {
        // Loads the sticker as a square of the no-results emoji size and centre-crops it to fill
        // that square.
        int size = getResources().getDimensionPixelSize(R.dimen.view_keyboard_search_no_results_emoji_size);

        GlideApp.with(this)
                .load(sticker)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholder)
                .listener(new IndeterminateCircularProgressDrawableManagerRequestListener(placeholder))
                .override(size)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Stops the shared placeholder spinner once the request ends, whatever the outcome.
     */
    private static class IndeterminateCircularProgressDrawableManagerRequestListener implements RequestListener<Drawable> {

        private final IndeterminateCircularProgressDrawable drawable;

        IndeterminateCircularProgressDrawableManagerRequestListener(IndeterminateCircularProgressDrawable drawable) {
            this.drawable = drawable;

            // The spinner starts when the request is built, before Glide shows the placeholder.
            drawable.start();
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            drawable.stop();

            // Returning false lets Glide handle the failure itself, such as showing any error
            // drawable.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            drawable.stop();

            // Returning false lets Glide set the loaded drawable into the target as usual.
            return false;
        }
    }
}
