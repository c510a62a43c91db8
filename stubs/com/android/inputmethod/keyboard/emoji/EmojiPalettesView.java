// Stand-in for the LatinIME keyboard library's EmojiPalettesView (com.android.inputmethod), which
// no registry serves: a row of emoji keys and the key back to the letters.
package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.internal.KeyVisualAttributes;
import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;

/** The emoji keys; each one types its emoji through the {@link KeyboardActionListener}. */
public class EmojiPalettesView extends LinearLayout {
    /**
     * This stub offers one fixed row of these seven emoji keys, unlike LatinIME's emoji palettes,
     * which page through emoji categories, including recently used emoji.
     */
    private static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE22", "\uD83D\uDC4D",
            "\uD83C\uDF89", "\u2764\uFE0F"
    };

    private KeyboardActionListener mKeyboardActionListener;

    public EmojiPalettesView(Context context) {
        this(context, null);
    }

    public EmojiPalettesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    public void setHardwareAcceleratedDrawingEnabled(boolean enabled) {
        if (enabled) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    /** Shows the emoji keys and the key labelled {@code switchToAlphaLabel}. */
    public void startEmojiPalettes(String switchToAlphaLabel, KeyVisualAttributes keyVisualAttr,
            KeyboardIconsSet iconSet) {
        removeAllViews();
        for (String emoji : EMOJIS) {
            addKey(emoji, keyVisualAttr, v -> {
                if (mKeyboardActionListener != null) {
                    mKeyboardActionListener.onTextInput(emoji);
                }
            });
        }
        addKey(switchToAlphaLabel, keyVisualAttr, v -> {
            if (mKeyboardActionListener != null) {
                mKeyboardActionListener.onCodeInput(
                        KeyboardActionListener.CODE_ALPHA_FROM_EMOJI, -1, -1, false);
            }
        });
    }

    public void stopEmojiPalettes() {
        removeAllViews();
    }

    private void addKey(String label, KeyVisualAttributes keyVisualAttr, OnClickListener listener) {
        TextView key = new TextView(getContext());
        key.setText(label);
        key.setGravity(Gravity.CENTER);
        if (keyVisualAttr != null) {
            key.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyVisualAttr.mLabelSize);
            key.setTextColor(keyVisualAttr.mTextColor);
        }
        key.setOnClickListener(listener);
        addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    /** Sends the delete key when its view is pressed. */
    public static class DeleteKeyOnTouchListener implements View.OnTouchListener {
        private KeyboardActionListener mKeyboardActionListener;

        public void setKeyboardActionListener(KeyboardActionListener listener) {
            mKeyboardActionListener = listener;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // This stub sends the delete code as soon as the finger goes down, unlike LatinIME,
            // which only presses the key on down and sends the delete code when the finger lifts.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                    && mKeyboardActionListener != null) {
                mKeyboardActionListener.onCodeInput(KeyboardActionListener.CODE_DELETE, -1, -1,
                        false);
            }
            return true;
        }
    }
}
