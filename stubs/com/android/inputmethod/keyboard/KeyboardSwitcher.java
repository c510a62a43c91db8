// Stand-in for the LatinIME keyboard library's KeyboardSwitcher (com.android.inputmethod), which no
// registry serves: what the emoji palettes take over from the keyboard that LatinIME set up.
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.android.inputmethod.keyboard.internal.KeyVisualAttributes;
import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;
import com.android.inputmethod.latin.LatinIME;

/** The keyboard's context and key look, set up by {@link LatinIME#onCreate()}. */
public final class KeyboardSwitcher {
    private static final KeyboardSwitcher sInstance = new KeyboardSwitcher();

    private Context mThemeContext;
    private KeyVisualAttributes mKeyVisualAttributes;
    private final KeyboardIconsSet mKeyboardIconsSet = new KeyboardIconsSet();
    private boolean mIsHardwareAcceleratedDrawingEnabled;

    private KeyboardSwitcher() {
    }

    public static KeyboardSwitcher getInstance() {
        return sInstance;
    }

    /** Called by the input method when it is created. */
    public static void init(LatinIME latinIme, boolean isHardwareAcceleratedDrawingEnabled) {
        sInstance.mThemeContext = latinIme;
        sInstance.mIsHardwareAcceleratedDrawingEnabled = isHardwareAcceleratedDrawingEnabled;
        float labelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f,
                latinIme.getResources().getDisplayMetrics());
        sInstance.mKeyVisualAttributes = new KeyVisualAttributes(labelSize, Color.BLACK);
    }

    public Context getThemeContext() {
        return mThemeContext;
    }

    /** The label of the key that goes back from the emoji palettes to the letters. */
    public String getEmojiPalettesSwitchToAlphaLabel() {
        return "ABC";
    }

    public boolean isHardwareAcceleratedDrawingEnabled() {
        return mIsHardwareAcceleratedDrawingEnabled;
    }

    public KeyVisualAttributes getEmojiPalettesKeyVisualAtributes() {
        return mKeyVisualAttributes;
    }

    public KeyboardIconsSet getEmojiPalettesKeyboardIcons() {
        return mKeyboardIconsSet;
    }
}
