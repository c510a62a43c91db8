// Stand-in for the LatinIME keyboard library's KeyboardActionListener (com.android.inputmethod),
// which no registry serves: what a key of the keyboard or of the emoji palettes sends.
package com.android.inputmethod.keyboard;

/** Receives the keys that the keyboard's views send. */
public interface KeyboardActionListener {
    /** The code of the delete key. */
    int CODE_DELETE = -5;
    /** The code of the key that goes back from the emoji palettes to the letters. */
    int CODE_ALPHA_FROM_EMOJI = -13;
    /** The code of the key that goes from the letters to the emoji (the app's stickers). */
    int CODE_EMOJI = -11;

    /** A key of code point {@code primaryCode} (or a negative function code) was typed. */
    void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat);

    /** A key that types a whole text (an emoji) was typed. */
    void onTextInput(String rawText);
}
