// Stand-in for the LatinIME keyboard library's KeyVisualAttributes (com.android.inputmethod), which
// no registry serves: the key look that the emoji palettes take over from the keyboard.
package com.android.inputmethod.keyboard.internal;

/** Text size and colour of the keys. */
public final class KeyVisualAttributes {
    public final float mLabelSize;
    public final int mTextColor;

    public KeyVisualAttributes(float labelSize, int textColor) {
        mLabelSize = labelSize;
        mTextColor = textColor;
    }
}
