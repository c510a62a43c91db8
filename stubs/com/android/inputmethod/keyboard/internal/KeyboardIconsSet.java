// Stand-in for the LatinIME keyboard library's KeyboardIconsSet (com.android.inputmethod), which no
// registry serves: the key icons that the emoji palettes take over from the keyboard. This keyboard
// draws its keys as labels, so the set holds no icons.
package com.android.inputmethod.keyboard.internal;

/** The icons of the keyboard's keys. */
public final class KeyboardIconsSet {
}
