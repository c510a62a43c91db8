/*
 * Draws one avatar cell: a circle background, an avatar image loaded with Glide, a selection
 * border whose fill color marks selection, a selected line and a caption. Constructors that
 * receive an AttributeSet read the background, selected color and caption from styled attributes.
 * The one-argument constructor leaves these to the setters, so setSelectedColor must be called
 * before selection is shown. setMemoji and setFriendmoji choose what the avatar shows.
 */
package com.velralia.app.views.main.emojis;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.GlideApp;
import com.bumptech.glide.MirrorMemojiGlideModel;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velralia.app.R;
import com.velralia.app.data.Friendmoji;
import com.velralia.app.views.MirrorCircleImageView;
import com.velralia.app.views.MirrorTextView;

public class EmojiUsersBarUser extends ConstraintLayout {
    private ImageView imageViewBackground;
    private MirrorCircleImageView imageViewAvatar;
    private MirrorCircleImageView imageViewSelectionBorder;
    private MirrorTextView textViewCaption;
    private View viewSelectedLine;

    /**
     * colorNotSelected is fixed to transparent in init; colorSelected stays 0 until a setter or an
     * attribute sets it.
     */
    @ColorInt
    private int colorNotSelected;
    @ColorInt
    private int colorSelected;

    public EmojiUsersBarUser(Context context) {
        super(context);

        init(context);
    }

    public EmojiUsersBarUser(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run before attributes are applied, because the setters write into views that
        // init looks up.
        init(context);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EmojiUsersBarUser, 0, 0);

        processTypedAttributesArray(ta);
    }

    public EmojiUsersBarUser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EmojiUsersBarUser, defStyleAttr, 0);

        processTypedAttributesArray(ta);
    }

    private void init(Context context) {
        colorNotSelected = ContextCompat.getColor(context, android.R.color.transparent);

        View root = inflate(context, R.layout.view_emoji_users_bar_user, this);

        imageViewBackground = root.findViewById(R.id.view_emoji_users_bar_background);
        imageViewAvatar = root.findViewById(R.id.view_emoji_users_bar_user_avatar);
        imageViewSelectionBorder = root.findViewById(R.id.view_emoji_users_bar_user_selection_border);
        textViewCaption = root.findViewById(R.id.view_emoji_users_bar_caption);
        viewSelectedLine = root.findViewById(R.id.view_emoji_users_bar_user_selected_line);
    }

    // Indices into R.styleable.EmojiUsersBarUser: 0 caption, 1 circle background, 2 selected color
    private void processTypedAttributesArray(TypedArray ta) {
        Drawable circleBackgroundDrawable = ta.getDrawable(1);
        // A missing selected-color attribute yields 0.
        @ColorInt int selectedColor = ta.getColor(2, 0);
        String caption = ta.getString(0);

        // The array is recycled once every value is read and before the setters run; it must not
        // be touched afterwards.
        ta.recycle();

        setCircleBackground(circleBackgroundDrawable);
        setSelectedColor(selectedColor);
        setCaption(caption);
    }

    public void setCircleBackground(Drawable backgroundDrawable) {
        imageViewBackground.setImageDrawable(backgroundDrawable);
    }

    public void setSelectedColor(@ColorInt int color) {
        colorSelected = color;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Selection swaps the border fill between the two stored colors. INVISIBLE, not GONE,
        // keeps the line's layout space while the cell is unselected.
        if (selected) {
            imageViewSelectionBorder.setFillColor(colorSelected);
            viewSelectedLine.setVisibility(VISIBLE);
        } else {
            imageViewSelectionBorder.setFillColor(colorNotSelected);
            viewSelectedLine.setVisibility(INVISIBLE);
        }
    }

    public void setCaption(String caption) {
        textViewCaption.setText(caption);
    }

    public void setMemoji() {
        // Loads the user's own avatar model without an animation and caches both the source data
        // and the decoded result on disk (DiskCacheStrategy.ALL).
        GlideApp.with(getContext()).load(new MirrorMemojiGlideModel()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageViewAvatar);
    }

    public void setFriendmoji(Friendmoji friendmoji) {
        // A friendmoji avatar caches only the fetched source data on disk
        // (DiskCacheStrategy.DATA), and the caption switches to the friendmoji's name.
        GlideApp.with(getContext()).load(friendmoji).diskCacheStrategy(DiskCacheStrategy.DATA).into(imageViewAvatar);

        textViewCaption.setText(friendmoji.getName());
    }
}
