// Stand-in for the LatinIME keyboard library's Event (com.android.inputmethod), which no registry
// serves: one key press as the input method handles it.
package com.android.inputmethod.event;

import com.android.inputmethod.keyboard.KeyboardActionListener;

/** A key press: a code point, or a function key (negative code). */
public final class Event {
    public static final int NOT_A_CODE_POINT = -1;

    /** The code point typed, or {@link #NOT_A_CODE_POINT} for a function key. */
    public final int mCodePoint;
    /** The function key code (negative), or 0 for a code point. */
    public final int mKeyCode;

    private Event(int codePoint, int keyCode) {
        mCodePoint = codePoint;
        mKeyCode = keyCode;
    }

    /** The event of a key of {@code code}, as {@link KeyboardActionListener#onCodeInput} gives it. */
    public static Event createSoftwareKeypressEvent(int code) {
        return code < 0 ? new Event(NOT_A_CODE_POINT, code) : new Event(code, 0);
    }

    /** True for a function key (delete, switching), which types no character. */
    public boolean isFunctionalKeyEvent() {
        return mCodePoint == NOT_A_CODE_POINT;
    }
}
