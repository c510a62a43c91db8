/*
 * Forms the user cell at the front of the emoji users bar: an EmojiUsersBarUser showing the user's
 * own avatar next to an add button. A click on the add button goes to the listener given by
 * setListener. The selection state that the list sets is passed down to the inner view so its
 * border and line update.
 */
package com.velralia.app.views.main.emojis;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velralia.app.R;

public class EmojiUsersBarFirstItem extends LinearLayout {
    private EmojiUsersBar.Listener listener;

    private EmojiUsersBarUser user;

    public EmojiUsersBarFirstItem(Context context) {
        super(context);

        init(context);
    }

    public EmojiUsersBarFirstItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public EmojiUsersBarFirstItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EmojiUsersBarFirstItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context);
    }

    private void init(Context context) {
        View root = inflate(context, R.layout.view_emoji_users_bar_first_item, this);

        this.user = root.findViewById(R.id.view_emoji_users_bar_first_item_user);

        root.findViewById(R.id.view_emoji_users_bar_first_item_add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before setListener are ignored rather than failing.
                if (listener != null) {
                    listener.onAddFriendmojiSelected();
                }
            }
        });
    }

    public void setListener(EmojiUsersBar.Listener listener) {
        this.listener = listener;
    }

    public void setMemoji() {
        user.setMemoji();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Passing the flag down lets the inner view switch its border color and selected line
        // together with this container.
        user.setSelected(selected);
    }
}
